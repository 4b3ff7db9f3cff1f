/*
 * Holds one border line as an x and y position, a length and a LineStyle; length and style have
 * accessors, while x and y are read directly within the package.
 */
package kd.bos.print.core.label.cpcl;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;

/**
 * 边框组成条件
 *
 */
class BorderLine {
	double x;
	double y;
	double length;
	LineStyle style;
	public BorderLine(double x, double y, double length, LineStyle style) {
		this.x = x;
		this.y = y;
		this.length = length;
		this.style = style;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public LineStyle getStyle() {
		return style;
	}
	public void setStyle(LineStyle style) {
		this.style = style;
	}
	
}
