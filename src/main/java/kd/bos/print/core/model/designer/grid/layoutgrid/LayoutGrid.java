/*
 * Layout grid model that reports its type as "LayoutGrid", supplies a LayoutGridFactory, which
 * creates its cells, columns and rows, and carries an autoAdjustHeight flag that it only stores.
 */
package kd.bos.print.core.model.designer.grid.layoutgrid;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.model.designer.grid.AbstractGrid;

/**
 * 布局表格
 */
public class LayoutGrid extends AbstractGrid {
	private boolean autoAdjustHeight;

	@Override
	public String getType() {
		return "LayoutGrid";
	}

	@Override
	protected IGridsFactory getGridsFactory() {
		return LayoutGridFactory.getLayoutGridFactory();
	}

	public boolean isAutoAdjustHeight() {
		return autoAdjustHeight;
	}

	public void setAutoAdjustHeight(boolean autoAdjustHeight) {
		this.autoAdjustHeight = autoAdjustHeight;
	}
}
