/*
 * Captures the font name, size, font and spacing values of a Style at construction and builds a
 * Font from them on demand. Bold adds 1 and italic adds 2 to boldAndItalic, giving a code from 0
 * to 3 that createFont passes with the name and size to KDFont.loadFontFromJAR.
 */
package kd.bos.print.core.execute.render.common.linewrap.param;

import java.awt.Font;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.swing.KDFont;

/**
 * <h3>布局属性</h3>
 * <pre>
 * 背景：
 *      文本测量过程中用到大量的布局属性，从Style中单独抽取出来，规范数据接入。
 * </pre>
 */
public class LayoutAttribute {

    private String fontName;

    private float fontSize;

    private Font defaultFont;
    /**
     * 行间距
     */
    private float lineSpacing;
    /**
     * 字间距
     */
    private float wordSpacing;

    /**
     * 粗体与斜体编码
     * <ol>
     *     <li>0 = 字体正常情况</li>
     *     <li>1 = 加粗</li>
     *     <li>2 = 斜体</li>
     *     <li>3 = 加粗 + 斜体</li>
     * </ol>
     */
    private int boldAndItalic = 0;

    public LayoutAttribute(Style style) {
        this.fontName = style.getFontName();
        // The size is read as a float, so a size such as 10.5 is kept; getFontSize truncates it to
        // 10.
        this.fontSize = style.getKDFont().getSize2D();
        this.defaultFont = style.getFont();
        this.lineSpacing = style.getLinespacing();
        this.wordSpacing = style.getWordspacing();
        this.boldAndItalic += style.isBold() ? 1 : 0;
        this.boldAndItalic += style.isItalic() ? 2 : 0;
    }

    /**
     * Loads a font from the current name, style code and size on each call, so setFontName and
     * setFontSize show here but not in getDefaultFont.
     */
    public Font createFont() {
        return KDFont.loadFontFromJAR(this.fontName, boldAndItalic, fontSize);
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Deprecated
    public int getFontSize() {
        return (int) fontSize;
    }

    public float getFontSizeF() {
        return fontSize;
    }

    @Deprecated
    public void setFontSize(int fontSize) {
        this.setFontSize((float) fontSize);
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public Font getDefaultFont() {
        return defaultFont;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getWordSpacing() {
        return wordSpacing;
    }
}
