/*
 * Dimension2D stored as public float fields; setSize and the single-side setters narrow each
 * double to float, so values beyond float precision are rounded.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.geom.Dimension2D;

public final class DimensionFloat extends Dimension2D {
	public float width = 0;

	public float height = 0;

	public DimensionFloat() {
	}

	public DimensionFloat(double width, double height) {
		setSize(width, height);
	}

	public void setSize(double width, double height) {
		this.width = (float) width;
		this.height = (float) height;
	}

	public void setHeight(double theheight) {
		setSize(width, theheight);
	}

	public void setWidth(double thewidth) {
		setSize(thewidth, height);
	}

	public double getHeight() {
		return height;
	}

	public double getWidth() {
		return width;
	}
}
