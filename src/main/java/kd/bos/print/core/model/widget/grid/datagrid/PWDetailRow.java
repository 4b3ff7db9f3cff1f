/*
 * Detail row of a data grid, row type 2, carrying a page repeat count, a not-blank flag, and the
 * field to merge by together with a list of summary fields.
 */
package kd.bos.print.core.model.widget.grid.datagrid;

import java.util.List;

import kd.bos.print.core.model.widget.IPrintWidget;

/**
 * 详细行渲染器
 * 
 */
public class PWDetailRow extends AbstractPWDataGridRow {
	/**
	 * Defaults to 0 until setRepeatAtPage is called.
	 */
	private int _repeatAtPage = 0;
	private boolean notBlankRow;
	private String mergeByField;
	private List<String> mergeSummaryField;

	@Override
	public int getRowType() {
		return 2;
	}

	public PWDetailRow() {
	}

	public PWDetailRow(int size) {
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
		PWDetailRow newRow = (PWDetailRow) super.copy();
		newRow.setMergeByField(this.mergeByField);
		// The same list object is passed, so both rows share it and a change to its contents shows
		// in both.
		newRow.setMergeSummaryField(this.mergeSummaryField);
		return newRow;
	}

	public boolean isNotBlankRow() {
		return notBlankRow;
	}

	public void setNotBlankRow(boolean notBlankRow) {
		this.notBlankRow = notBlankRow;
	}

	public String getMergeByField() {
		return mergeByField;
	}

	public void setMergeByField(String mergeByField) {
		this.mergeByField = mergeByField;
	}

	public List<String> getMergeSummaryField() {
		return mergeSummaryField;
	}

	public void setMergeSummaryField(List<String> mergeSummaryField) {
		this.mergeSummaryField = mergeSummaryField;
	}
}
