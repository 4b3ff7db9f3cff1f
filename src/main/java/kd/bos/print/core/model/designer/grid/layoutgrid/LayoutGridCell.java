/*
 * Layout grid cell that accepts a child at any point and holds formula data for ITextSupport,
 * storing and returning the caller's list as is, null until set.
 */
package kd.bos.print.core.model.designer.grid.layoutgrid;

import java.awt.Point;
import java.util.List;

import kd.bos.print.core.model.designer.common.ITextSupport;
import kd.bos.print.core.model.designer.grid.AbstractCell;

/**
 * 布局表格单元格
 */
public class LayoutGridCell extends AbstractCell implements ITextSupport {
	private List<Object> formulaData;

	@Override
	public boolean isCanAddChild(Point ptAtThis) {
		return true;
	}

	@Override
	public void setFormulaData(List<Object> formulaData) {
		this.formulaData = formulaData;
	}

	@Override
	public List<Object> getFormulaData() {
		return this.formulaData;
	}

}
