/*
 * Describes one side of a border as a position plus the Style that owns it; each getter looks its
 * value up in that Style for the stored position, so later style changes show through.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;
import java.awt.Stroke;

public class Border {
	
	private Styles.Position _pos;
	
	private Style _style;
	
	public Border(Styles.Position pos, Style style) {
		_pos = pos;
		_style = style;
	}
	
	public Styles.Position getPosition() {
		return _pos;
	}
	
	public Style getStyle() {
		return _style;
	}
	
	public PenStyle getPenStyle() {
		return _style.getBorderPenStyle(_pos);
	}
	
	public LineStyle getLineStyle() {
		return _style.getBorderLineStyle(_pos);
	}
	
	public Color getColor() {
		return _style.getBorderColor(_pos);
	}
	
	public Stroke getStroke() {
		return _style.getStroke(_pos);
	}

	public Stroke getBaseStroke(Styles.Position pos) {
		return _style.getBaseStroke(_pos);
	}
	
	/**
	 * A border counts as absent only by its line style for this position, whatever its pen or
	 * color.
	 */
	public boolean isNull() {
		return LineStyle.isNull(_style.getBorderLineStyle(_pos));
	}

}
