/*
 * Holds the black-and-white flag shared by renderers and gives default size measures. Preferred
 * height is always 0, and preferred width is the text width under the style's font.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * @description : 抽离渲染器中的公用部分
 */
public abstract class AbstractBasicRender implements ISupportBlackWhiteRender, IRenderRect {
    
    /**
     * 黑白模式标志。
     */
    protected boolean isBlackWhite = false;

    /**
     * 设置是否黑白模式。
     */
    public void setBlackWhite(boolean isBlackWhite) {
        this.isBlackWhite = isBlackWhite;
    }

    /**
     * 返回是否黑白模式。
     */
    public boolean isBlackWhite() {
        return isBlackWhite;
    }

    public float getPreferredHeight(Graphics g, Shape clip, String text,
            Style style, Object extObj) {
        return 0;
    }

    public float getPreferredWidth(Graphics g, Shape clip, String text,
            Style style, Object extObj) {
        if(!StringUtil.isEmptyString(text)){
            // Null or empty text gives width 0 without reading style. Otherwise a default context
            // is used (no transform, no antialiasing, no fractional metrics) unless a Graphics is
            // passed, which must then be a Graphics2D.
            FontRenderContext context = new FontRenderContext(null, false, false);
            if(g != null){ //传空时，获取默认字体的上下文
                context = ((Graphics2D)g).getFontRenderContext();
            }
            Font font = style.getFont();
            Rectangle2D fontRect = font.getStringBounds(text, context);

            // Width of the string's bounds in the context's user-space units.
            return (float) (fontRect.getWidth());
        }
        return 0;
    }

}
