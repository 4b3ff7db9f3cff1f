/*
 * Static helpers draw style backgrounds, borders, text, lines and images by handing off to
 * renderers fetched from ExecuteWorkFactory.get() on each call. The renderers are configured
 * through setters for black-and-white, keep-clip, integer and image mode, so each helper sets the
 * mode it needs first. Any setting a helper does not reset stays for later draws. The border,
 * background, line and image helpers return without drawing when the style is null, and drawText
 * instead skips null or empty text.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.common.util.STConverter;
import kd.bos.print.core.ctrl.kdf.util.render.BorderRender;
import kd.bos.print.core.ctrl.kdf.util.render.CellBackgroundRender;
import kd.bos.print.core.ctrl.kdf.util.render.CellImageRender;
import kd.bos.print.core.ctrl.kdf.util.render.CellTextRender;
import kd.bos.print.core.ctrl.kdf.util.render.splitrectangle.SplitRectTextRender;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.ExecuteWorkFactory;

public class StyleRender {
    /**
     * One border info object is shared by every drawBorders and drawBorders2 call.
     */
    private static final BorderRender.BorderInfo borderInfo = new BorderRender.BorderInfo(15);

    /**
     * The same flag goes to the background, text and border renderers; the image renderer is left
     * unchanged.
     */
    public static void setBlackWhite(boolean isBlackWhite) {
        getCellBackRender().setBlackWhite(isBlackWhite);
        getCellTextRender().setBlackWhite(isBlackWhite);
        getBorderRender().setBlackWhite(isBlackWhite);
    }

    public static final void drawBorders(float x, float y, float w, float h, Style style, Graphics g) {
        if (style == null) {
            return;
        }
        getBorderRender().draw(g, new Rectangle2D.Float(x, y, w, h), borderInfo, style);
    }

    /**
     * getBorderRender2 turns integer mode on, and the next getBorderRender call turns it off
     * again.
     */
    public static final void drawBorders2(float x, float y, float w, float h, Style style, Graphics g) {
        if (style == null) {
            return;
        }
        getBorderRender2().draw(g, new Rectangle2D.Float(x, y, w, h), borderInfo, style);
    }

    public static final void drawBackground(int x, int y, int w, int h, Style style, Graphics g) {
        if (style == null) {
            return;
        }
        getCellBackRender().draw(g, new Rectangle2D.Float(x, y, w, h), null, style);
    }

    /**
     * These overloads set isClipStr to true; the four-argument form also uses encode 0, which
     * means no conversion.
     */
    public static final void drawText(Graphics g, Rectangle2D clip, String text, Style style, int encode) {
        drawText(g, clip, text, style, true, encode);
    }

    public static final void drawText(Graphics g, Rectangle2D clip, String text, Style style) {
        drawText(g, clip, text, style, true, 0);
    }

    public static final void drawText(Graphics g, Rectangle2D clip, String text, Style style, boolean isClipStr, int encode) {
        if (text == null || text.equals("")) {
            return;
        }

        // Keep-clip is set on every call, so a value left by an earlier call is overwritten.
        getCellTextRender().setKeepClip(isClipStr);
        String theText = text;
        // encode 1 runs STConverter.tc2sc and 2 runs sc2tc; any other value draws the text
        // unchanged.
        if (encode == 1)
            theText = STConverter.tc2sc(text);
        else if (encode == 2) {
            theText = STConverter.sc2tc(text);
        }
        getCellTextRender().draw(g, clip, theText, style);

    }

    public static final void drawLine(int x1, int y1, int x2, int y2, Style style, Graphics g) {
        if (style == null) {
            return;
        }
        // The line uses only the left border's line style, color and stroke, and a null left
        // border draws nothing.
        LineStyle ls = style.getBorderLineStyle(Styles.Position.LEFT);
        if (ls.isNullBorder()) {
            return;
        }
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;

        // Color and stroke are saved here and restored afterwards, so the caller's graphics state
        // ends unchanged.
        Color clrBak = g2.getColor();
        g2.setColor(style.getBorderColor(Styles.Position.LEFT));
        Stroke stkBak = g2.getStroke();
        Stroke stk = style.getStroke(Styles.Position.LEFT);
        g2.setStroke(stk);

        g2.drawLine(x1, y1, x2, y2);

        g2.setStroke(stkBak);
        g2.setColor(clrBak);
    }

    public static final void drawImange(Image img, Rectangle clip, Style style, int scale, Graphics g) {
        if (style == null) {
            return;
        }
        // If setMode rejects the scale with IllegalArgumentException, mode 0 is used; the short
        // cast keeps only the low 16 bits.
        try {
            getCellImageRender().setMode((short) scale);
        } catch (IllegalArgumentException ex) {
            getCellImageRender().setMode((short) 0);
        }
        getCellImageRender().draw(g, clip, img, style);
    }

    public static final Rectangle getContentBounds(int w, int h, Style style) {
        Rect padding = style.getPadding();
        int left = padding.getLeft();
        int top = padding.getTop();
        int right = padding.getRight();
        int bottom = padding.getBottom();

        if (style != null) {
            left += style.getBorderLineStyle(Styles.Position.LEFT).getWidth();
            top += style.getBorderLineStyle(Styles.Position.TOP).getWidth();
            right += style.getBorderLineStyle(Styles.Position.RIGHT).getWidth();
            bottom += style.getBorderLineStyle(Styles.Position.BOTTOM).getWidth();
        }
        // Each side loses its padding plus border width. With w 100, left padding 2 plus border 1
        // and right padding 3 plus border 1, the result is x 3 and width 93. Small boxes can give
        // negative sizes.
        return new Rectangle(left, top, w - left - right, h - top - bottom);
    }

    @Deprecated
    public static void drawSplitRectText(Graphics2D g2d, Rectangle2D.Float borderRect, Object splitInfo) {
        getSplitRender().draw(g2d, borderRect, splitInfo, null);
    }

    // instances
    public static SplitRectTextRender getSplitRender() {
        // Renderers come from ExecuteWorkFactory.get() on each call rather than being held in
        // fields.
        return ExecuteWorkFactory.get().getSplitRectTextRender();
    }

    /**
     * Float mode is forced on every fetch, so drawBorders never inherits the integer mode set by
     * drawBorders2.
     */
    public static BorderRender getBorderRender() {
        BorderRender borderRender = ExecuteWorkFactory.get().getBorderRender();
        borderRender.setUseInt(false);
        return borderRender;
    }

    public static BorderRender getBorderRender2() {
        BorderRender borderRender = ExecuteWorkFactory.get().getBorderRender();
        borderRender.setUseInt(true);
        return borderRender;
    }

    public static CellTextRender getCellTextRender() {
        return ExecuteWorkFactory.get().getCellTextRender();
    }

    public static CellBackgroundRender getCellBackRender() {
        return ExecuteWorkFactory.get().getCellBackgroundRender();
    }

    public static CellImageRender getCellImageRender() {
        return ExecuteWorkFactory.get().getCellImageRender();
    }

}
