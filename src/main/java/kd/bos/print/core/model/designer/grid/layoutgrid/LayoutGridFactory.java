/*
 * Creates the layout grid's parts: a LayoutGridCell, a LayoutGridColumn, or, for row type 1, a
 * LayoutGridRow of the given size.
 */
package kd.bos.print.core.model.designer.grid.layoutgrid;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid.IGridsFactory;
import kd.bos.print.core.model.designer.grid.AbstractCell;
import kd.bos.print.core.model.designer.grid.AbstractColumn;
import kd.bos.print.core.model.designer.grid.AbstractRow;

/**
 * 布局表格Factory
 * 
 */
public class LayoutGridFactory implements IGridsFactory {
	@Override
	public AbstractCell createCell() {
		AbstractCell cell = new LayoutGridCell();
		return cell;
	}

	@Override
	public AbstractColumn createColumn() {
		AbstractColumn column = new LayoutGridColumn();
		return column;
	}

	@Override
	public AbstractRow createRow(int type, int size) {
		// only normal rows (type 1) are supported
		if (type == 1) {
			AbstractRow row = new LayoutGridRow(size);
			return row;
		} else {
			// Any other row type fails with an IllegalArgumentException carrying a localized
			// message loaded through ResManager.
			throw new IllegalArgumentException(
                    ResManager.loadKDString("类型错误。", "LayoutGridFactory_0", "bos-print-core", new Object[0]));
		}

	}

	/**
	 * Builds a new factory on every call, so no instance is shared between callers.
	 */
	public static LayoutGridFactory getLayoutGridFactory() {
		LayoutGridFactory factory = new LayoutGridFactory();
		return factory;
	}
}
