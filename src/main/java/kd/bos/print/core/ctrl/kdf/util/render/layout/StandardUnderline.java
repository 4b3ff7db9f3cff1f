/*
 * Draws a solid underline from x1 to x2 at height y with a stroke of the given width, restoring
 * the caller's stroke afterwards so that later drawing keeps its own line width.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * 实线下划线
 */
public class StandardUnderline {

	public static final StandardUnderline DefaultUnderline = new StandardUnderline();

	/**
	 * 在基线下 y 处从 x1 画到 x2，线宽 thickness
	 */
	public void drawUnderline(Graphics2D g2d, float thickness, float x1, float x2, float y) {
		Stroke saveStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(thickness));
		g2d.draw(new Line2D.Float(x1, y, x2, y));
		g2d.setStroke(saveStroke);
	}
}
