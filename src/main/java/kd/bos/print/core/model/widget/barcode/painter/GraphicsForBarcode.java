/*
 * Thin wrapper that exposes a Graphics2D through double-based coordinates for barcode painting.
 * Each method forwards directly to the wrapped graphics. Scale, translate, color, font, stroke and
 * hint changes therefore alter that shared object and stay in effect for later calls until they
 * are reset.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

/**
 * 条码绘制用画笔：以 double 坐标包装 Graphics2D
 */
public class GraphicsForBarcode {

    /**
     * Every call goes to this one graphics object, so transforms from scale and translate
     * accumulate across calls.
     */
    private final Graphics2D g;

    public GraphicsForBarcode(Graphics2D g) {
        this.g = g;
    }

    public void scale(double sx, double sy) {
        g.scale(sx, sy);
    }

    public void translate(double tx, double ty) {
        g.translate(tx, ty);
    }

    public void fillRect(double x, double y, double w, double h) {
        // Filling a Rectangle2D.Double keeps fractional bar widths, so sub-pixel bars are not
        // truncated to whole ints before the transform is applied.
        g.fill(new Rectangle2D.Double(x, y, w, h));
    }

    public void drawString(String str, double x, double y) {
        // Coordinates are narrowed to float, which is the precision that the Graphics2D text call
        // accepts.
        g.drawString(str, (float) x, (float) y);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return g.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, double x, double y, double w, double h, ImageObserver observer) {
        // Each coordinate is rounded to the nearest int, with halves going up, so x 10.5 becomes
        // 11 and a width of 20.4 becomes 20.
        return g.drawImage(img, (int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h), observer);
    }

    public Color getColor() {
        return g.getColor();
    }

    public void setColor(Color c) {
        g.setColor(c);
    }

    public Color getBackground() {
        return g.getBackground();
    }

    public void setBackground(Color c) {
        g.setBackground(c);
    }

    public Font getFont() {
        return g.getFont();
    }

    public void setFont(Font font) {
        g.setFont(font);
    }

    public FontMetrics getFontMetrics() {
        return g.getFontMetrics();
    }

    public Stroke getStroke() {
        return g.getStroke();
    }

    public void setStroke(Stroke s) {
        g.setStroke(s);
    }

    public Object getRenderingHint(RenderingHints.Key key) {
        return g.getRenderingHint(key);
    }

    public void setRenderingHint(RenderingHints.Key key, Object value) {
        g.setRenderingHint(key, value);
    }

    /**
     * Releases the wrapped graphics. No method of this wrapper should be called afterwards.
     */
    public void dispose() {
        g.dispose();
    }
}
