/*
 * Defines a single drawing callback that renders a cell's text detail onto a Graphics2D within a
 * clip shape.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Graphics2D;
import java.awt.Shape;

import kd.bos.print.core.ctrl.kdf.util.render.TextDetail;
import kd.bos.print.core.ctrl.kdf.util.render.exception.LayoutException;

@FunctionalInterface
public interface ICellLayout {
	public void draw(Graphics2D g2d, Shape clip, TextDetail cellDetail)
			throws LayoutException;
}
