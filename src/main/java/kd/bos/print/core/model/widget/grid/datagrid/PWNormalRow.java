/*
 * Data grid row whose type code is chosen by the caller; PWDataGrid.createRow builds it for codes
 * 1 and 3, and copy keeps the code.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

import kd.bos.print.core.model.widget.IPrintWidget;

/**
 * 普通行渲染器
 *
 */
public class PWNormalRow extends AbstractPWDataGridRow {
	private int rowType; 

	/**
	 * Leaves the row type at 0.
	 */
	public PWNormalRow() {
	}

	public PWNormalRow(int size,int rowType) {
		super(size);
		this.rowType =rowType;
	}

	@Override
	public IPrintWidget copy() {
		PWNormalRow newRow = (PWNormalRow) super.copy();
		newRow.setRowType(this.getRowType());
		return newRow;
	}

	@Override
	public int getRowType() {
		return rowType;
	}
	
	public void setRowType(int type) {
		this.rowType=type;
	}
}
