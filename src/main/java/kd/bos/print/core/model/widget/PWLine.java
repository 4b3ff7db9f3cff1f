/*
 * A line widget that adds only a direction string to the base widget. Copying carries that string
 * onto the duplicate made by the base class.
 */
package kd.bos.print.core.model.widget;

/**
 * 线条控件，direction为"H"时是横线，否则为竖线
 */
public class PWLine extends AbstractPrintWidget {

	private String direction;

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	@Override
	public IPrintWidget copy() {
		PWLine line = (PWLine) super.copy();
		line.setDirection(direction);
		return line;
	}
}
