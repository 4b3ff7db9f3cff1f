/*
 * Group row of a data grid, row type 4, tied to a GroupDesc; copy carries the display-every-page
 * flag.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

import kd.bos.print.core.model.widget.IPrintWidget;

public class PWGroupRow extends AbstractPWDataGridRow {
	private GroupDesc _groupDesc;

	@Override
	public int getRowType() {
		return 4;
	}

	public PWGroupRow() {
	}

	public PWGroupRow(int size) {
		super(size);
	}

	public void setGroupDesc(GroupDesc desc) {
		_groupDesc = desc;
	}

	public GroupDesc getGroupDesc() {
		// Created empty on first read, so this getter never returns null, even if setGroupDesc was
		// never called or was given null.
		if (_groupDesc == null) {
			_groupDesc = new GroupDesc();
		}
		return _groupDesc;
	}

	@Override
	public IPrintWidget copy() {
		PWGroupRow newRow = (PWGroupRow) super.copy();
		newRow.setDisplayEveryPage(this.isDisplayEveryPage());
		return newRow;
	}

	
}
