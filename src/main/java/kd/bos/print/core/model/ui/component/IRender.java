package kd.bos.print.core.model.ui.component;

import java.awt.Graphics;
import java.awt.Rectangle;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * the interface of rendering text
 *
 */
@FunctionalInterface
public interface IRender {
    /**
     * draw the text
     * @param g
     * @param rect
     * @param text
     * @param style
     * @param textObj
     */
    void drawText(Graphics g, Rectangle rect, String text, Style style, Object textObj);
}
