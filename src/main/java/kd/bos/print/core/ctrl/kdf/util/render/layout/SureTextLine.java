/*
 * Holds one line of plain text that has already been broken out. It reports the line's width,
 * ascent, descent and height so a layout can place it, and draw paints the string at the point
 * that layout assigned.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * 计算好了的文本布局
 */
public final class SureTextLine extends SureRow {
	private String source;
	private Font font;
	
	private LineMetrics metrics;
	private FontRenderContext frc;

	public SureTextLine(String source, Font font, FontRenderContext frc){
		this.source = source;
		setX(0);
		setY(0);
		this.font = font;
		this.frc = frc;
		// The metrics are measured once, here, from the string passed in. Ascent, descent and
		// height therefore describe the constructor's text.
		metrics = font.getLineMetrics(this.source, this.frc);
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	@Override
	public double getAdvance() {
		return (float)font.getStringBounds(source, frc).getWidth();
	}

	@Override
	public double getAscent() {
		return metrics.getAscent();
	}

	@Override
	public double getDescent() {
		return metrics.getDescent();
	}
	public double getHeight(){
		return metrics.getHeight();
	}
	@Override
	public void draw(Graphics2D g2d) {
		 // Java2D drawString treats the y coordinate as the text baseline.
		 g2d.drawString(getSource(), (float)getPoint().x, (float)getPoint().y);
	}

}
