/*
 * Grid row that reports row type 2 and holds a repeat-at-page count and a not-blank flag through
 * plain accessors; copy defers to the parent copy and casts the result.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

import kd.bos.print.core.model.widget.IPrintWidget;

/**
 * 扩展行渲染器
 *
 */
public class PWExtendRow extends AbstractPWDataGridRow {
	/**
	 * Stays 0 until setRepeatAtPage is called; any int is stored unchecked.
	 */
	private int _repeatAtPage = 0;
	private boolean notBlankRow;

	@Override
	public int getRowType() {
		// Fixed code 2, whatever the row's contents.
		return 2;
	}

	public PWExtendRow() {
	}

	public PWExtendRow(int size) {
		super(size);
	}
	
	public void setRepeatAtPage(int times) {
		_repeatAtPage = times;
	}
	
	public int getRepeatAtPage() {
		return _repeatAtPage;
	}

	@Override
	public IPrintWidget copy() {
		PWExtendRow newRow = (PWExtendRow) super.copy();
		return newRow;
	}

	public boolean isNotBlankRow() {
		return notBlankRow;
	}

	public void setNotBlankRow(boolean notBlankRow) {
		this.notBlankRow = notBlankRow;
	}
}
