package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * From java.awt.font.LineBreakMeasurer.TextLayout to ISureRow
 *
 * Sure Text Object
 */
interface ISureRow {
	 Point2D.Double getPoint();

	/**
	 * 基点
	 *
	 * @param x
	 */
	public void setX(double x);

	public void setY(double y);

	/**
	 * 文本行长度
	 */
	public double getAdvance();

	public double getDescent();

	public double getAscent();

	public void draw(Graphics2D g2d);

}
