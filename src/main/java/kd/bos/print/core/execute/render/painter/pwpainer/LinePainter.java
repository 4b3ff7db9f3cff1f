/*
 * Draws a horizontal or vertical line widget with Java2D. paint casts the Graphics to Graphics2D
 * and converts the widget rectangle from lom to pixels. The line runs through the middle of that
 * rectangle, and the stroke is as thick as the rectangle's height for a horizontal line or its
 * width for a vertical one. The dash pattern and colour come from the widget's bottom border
 * style, and the caller's stroke is restored afterwards.
 */
package kd.bos.print.core.execute.render.painter.pwpainer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.render.painter.BasePWPainter;
import kd.bos.print.core.model.widget.PWLine;

/**
 * 位置控件－线
 *
 */
public class LinePainter extends BasePWPainter<PWLine> {
    private static Log logger = LogFactory.getLog(LinePainter.class);

    @Override
    public void paint(Graphics g) {
        PWLine line = this.getPaintObj();
        linePainter((Graphics2D) g, line);
    }

    /**
     * 直线绘制
     */
    private static void linePainter(Graphics2D g, PWLine line) {
        Rectangle rectangle = line.getRectangle();
        Graphics2D g2d = g;
        int width = (int) StyleUtil.lomToPixel(rectangle.getWidth());
        int height = (int) StyleUtil.lomToPixel(rectangle.getHeight());
        int x = (int) StyleUtil.lomToPixel(rectangle.getX());
        int y = (int) StyleUtil.lomToPixel(rectangle.getY());
        // 画线
        linePainter(line, g2d, x, y, width, height);
    }

    /**
     * 画线
     *
     *
     * @param line
     * @param g2d
     * @param x
     * @param y
     * @param width
     * @param height
     */
    private static void linePainter(PWLine line, Graphics2D g2d, int x, int y, int width, int height) {
        Stroke preStroke = g2d.getStroke();
        try {
            Style style = line.getStyle();
            // Only the exact value "H" gives a horizontal line; any other direction, including
            // null, is drawn vertically.
            if ("H".equals(line.getDirection())) {
                setStroke(g2d, style, height);
                // 横线
                g2d.drawLine(x, y + height / 2, x + width, y + height / 2);
            } else {
                setStroke(g2d, style, width);
                // 竖线
                g2d.drawLine(x + width / 2, y, x + width / 2, y + height);
            }
        } catch (Exception e) {
            logger.error("add line error：", e);
        } finally {
            // The Graphics2D may be reused by later painting, so the earlier stroke is put back
            // even when drawing throws; the colour set in setStroke is not restored.
            g2d.setStroke(preStroke);
        }
    }
    
    /**
     * The bottom border's pen style picks the dash pattern and the bottom border's colour becomes
     * the drawing colour.
     */
    private static void setStroke(Graphics2D g2d, Style style, int lineWidth) {
    	PenStyle penStyle = style.getBorderPenStyle(Styles.Position.BOTTOM);
		// {1, 0} gives an unbroken line; dotted is 2 units on and 2 off, and dashed is 3 on and 1
		// off.
		float[] dashPattern = {1f, 0f};
		if (PenStyle.PS_DOT.getName().equals(penStyle.getName())) {
			dashPattern = new float[] {2f, 2f};
		} else if (PenStyle.PS_DASH.getName().equals(penStyle.getName())) {
			dashPattern = new float[] {3f, 1f};
		}
		// Butt caps end the line exactly at its endpoints; 10 is the miter limit and 0 the dash
		// phase.
		g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dashPattern, 0f));
		g2d.setColor(style.getBorderColor(Styles.Position.BOTTOM));		
    }
}
