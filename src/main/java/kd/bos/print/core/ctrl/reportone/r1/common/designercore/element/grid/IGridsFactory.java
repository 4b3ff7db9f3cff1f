/*
 * Factory for grid parts: cells, columns, and rows made from an int type and a size that are
 * passed through to the implementation.
 */
package kd.bos.print.core.ctrl.reportone.r1.common.designercore.element.grid;

import kd.bos.print.core.model.designer.grid.AbstractCell;
import kd.bos.print.core.model.designer.grid.AbstractColumn;
import kd.bos.print.core.model.designer.grid.AbstractRow;

/**
 * 表格元素工厂
 */
public interface IGridsFactory {
	AbstractCell createCell();

	AbstractColumn createColumn();

	AbstractRow createRow(int type, int size);
}
