/*
 * Export node whose value is a line widget. getLine casts the value back.
 */
package kd.bos.print.core.ctrl.print.xls.widget;

import kd.bos.print.core.model.widget.PWLine;

/**
 * Xls线，值为线控件
 */
public class XlsLine extends XlsCell {

	public void setLine(PWLine line) {
		_value = line;
	}

	public PWLine getLine() {
		return (PWLine) _value;
	}
}
