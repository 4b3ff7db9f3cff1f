package kd.bos.print.core.model.designer.grid.layoutgrid;

import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.model.designer.grid.AbstractRow;

/**
 * 布局表格行
 * 
 */
public class LayoutGridRow extends AbstractRow {
	/**
	 * Construct a layout grid row
	 * 
	 * @param cellCount
	 *            The count of cell in this row.
	 */
	public LayoutGridRow(int cellCount) {
		super(cellCount);
	}

	@Override
	protected IGridsFactory getGridsFactory() {
		return LayoutGridFactory.getLayoutGridFactory();
	}
}
