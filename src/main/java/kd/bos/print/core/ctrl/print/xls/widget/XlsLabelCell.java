/*
 * Export text cell. Both setters write the shared value field, and the adjuestHeight flag is only
 * stored and returned.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

/**
 * Xls文本单元格，setText与setValue设置同一内容
 */
public class XlsLabelCell extends XlsCell {
	private boolean _adjuestHeight;

	public void setValue(String value) {
		_value = value;
	}

	public void setText(String text) {
		_value = text;
	}

	public void setAdjuestHeight(boolean adjuestHeight) {
		_adjuestHeight = adjuestHeight;
	}

	public boolean isAdjuestHeight() {
		return _adjuestHeight;
	}
}
