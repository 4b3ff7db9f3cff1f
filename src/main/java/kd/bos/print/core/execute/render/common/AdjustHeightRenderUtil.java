/*
 * Measures and draws wrapped text for auto-height cells. adjustHeight and adjustCal build a
 * LineWrapParam and hand it to AdjustWrapProcess, which computes line breaks, the cut position and
 * the used height; adjustHeight also takes cell padding into account. draw and drawLineText paint
 * already wrapped text line by line, placing each line by the style's horizontal alignment.
 */
package kd.bos.print.core.execute.render.common;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.kdf.util.render.layout.ITextRender;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.DrawLineParam;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.ctrl.swing.KDFont;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;
import kd.bos.print.core.execute.render.common.linewrap.process.AdjustWrapProcess;
import kd.bos.print.core.model.PrintTplVersion;

public class AdjustHeightRenderUtil {
    private static final Log logger = LogFactory.getLog(AdjustHeightRenderUtil.class);

    /**
     * 自动换行，计算实际高度和自动换行，以像素计算
     *
     * @param text    原文字段
     * @param style   样式
     * @param minH    字段大小高度
     * @param maxH    需要设置最大高，如果为-1则允许无限高
     * @param width   字段宽
     * @return AdjustHeightInfo
     */
    public static AdjustHeightInfo adjustHeight(String text, Style style, int minH, int maxH, int width) {
        // Always uses the ChunkLine rule with a zero vertical offset.
        LineWrapParam param = new LineWrapParam.Builder(text, LineWrapRule.ChunkLine).style(style).minW(width)
                .minH(minH).maxH(maxH).offsetY(0).build();

        return adjustHeight(param);
    }

    // 自动换行，计算实际高度和自动换行
    public static AdjustHeightInfo adjustHeight(LineWrapParam param) {
        int width = param.getMinW();
        int minH = param.getMinH();
        Style style = param.getStyle();
        int maxH = param.getMaxH();
        int paddingHeight = 0;
        if (style != null) {
            Rect padding = style.getPadding();
            paddingHeight = padding.getTop() + padding.getBottom();
        }
        // The template version string is compared lexically, and a null version is treated as
        // older.
        String tplVer = ExecuteContext.get().getTplVer();
        if (tplVer == null || tplVer.compareTo(PrintTplVersion.V_7_0_1.getTplVer()) < 0) {
            //7.0.1以前版本(或未知版本)的minH需要减去paddingHeight
            minH -= paddingHeight;
        }
        //maxH需要减去paddingHeight
        maxH -= paddingHeight;
        // Example: top and bottom padding of 2 each, minH 30 and maxH 100 on an older template
        // give minH 26 and maxH 96 for the calculation; on 7.0.1 or later minH stays 30.
        AdjustHeightInfo result = adjustCal(param.minW(width).minH(minH).maxH(maxH).offsetY(0));
        // Padding is added back only when the used height exceeds the text height by no more than
        // the padding. Example: used 26, text 26 and padding 4 give 30, while used 40 and text 26
        // stay at 40.
        if (result.getUsedHeight() - result.getTextHeight() <= paddingHeight) {
            result.setUsedHeight(result.getUsedHeight() + paddingHeight);
        }
        return result;
    }

    // 分页时画出上一页插入的内容
    public static void draw(Graphics graphics, Rectangle rect, String text, Style style, float offsetY) {
        draw(graphics, rect, text, style, offsetY, null);
    }

    // 分页时画出上一页插入的内容
    public static void draw(Graphics graphics, Rectangle rect, String text, Style style, float offsetY,
            float[] flexOffset) {
        // Does nothing without a graphics context.
        if (graphics == null) return;
        Font font = AdjustHeightRenderUtil.createFont(style, (float) style.getKDFont().getSize2D());
        // Falls back to the style's own font when loading the font by name returns null.
        if (font == null) font = style.getFont();
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        Util.pound2Pixel((int) style.getWordspacing());
        // Draws in a child graphics shifted to the padding's top-left corner, with the height
        // extended by the font ascent.
        Graphics2D g = (Graphics2D) graphics.create(style.getPadding().getLeft(), style.getPadding().getTop(),
                rect.width, rect.height + fontMetrics.getAscent());
        g.setColor(style.getFontColor());
        Font font2 = AdjustHeightRenderUtil.createFont(style, (float) style.getKDFont().getSize2D());
        g.setFont(font2);
        LineMetrics lineMetrics = font.getLineMetrics(text, g.getFontRenderContext());
        // The text must already carry its line breaks; each newline-separated line gets its own
        // baseline, the first at ascent plus offsetY and each later one lower by
        // AdjustWrapProcess.getLineHeight.
        String[] arr = text.split("\n");
        float y = lineMetrics.getAscent() + offsetY;
        for (int i = 0; i < arr.length; i++) {
            float xOffset = 0f;
            // Lines beyond the flexOffset array, or every line when it is null, get no extra
            // offset.
            if (flexOffset != null && i < flexOffset.length) {
                xOffset = flexOffset[i];
            }
            AdjustHeightRenderUtil.drawLineText(g, arr[i], y, style, rect.width, xOffset);
            y += AdjustWrapProcess.getLineHeight(lineMetrics, style);
        }
    }


    // 绘制文字总会有一些偏差，用这个来弥补
    public static void drawLineText(Graphics2D g, String drawText, float y, Style style, int rectWidth,
            float flexOffset) {
        // Computes the starting x for the line's alignment and passes the actual drawing to
        // ITextRender.
        float x = getX(drawText, style, rectWidth, flexOffset);
        DrawLineParam param = new DrawLineParam(g, drawText, x, y, flexOffset, style);
        ITextRender.drawLineText(param);
    }


    private static float getX(String drawText, Style style, int rectWidth, float flexOffset) {
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(style.getFont());//存在大量像素计算，要放外层
        // The value 2 is kept only for alignments other than left, right, center and justify.
        float x = 2f;
        int textWidth = 0;
        int charNumber = 0;
        // Zero-width characters are left out of both the width sum and the count used for word
        // spacing.
        for (int i = 0; i < drawText.length(); i++) {
            int charWidth = fontMetrics.charWidth(drawText.charAt(i));
            if (charWidth != 0) {
                charNumber++;
                textWidth += charWidth;
            }
        }
        int wordSpace = Util.pound2Pixel((int) style.getWordspacing());
        Styles.HorizontalAlignment align = style.getHorizontalAlign();
        if (align == Styles.HorizontalAlignment.CENTER) {
            // The integer part is halved with integer division. Example: rectWidth 100, three
            // characters of width 10, word spacing 2 and flexOffset 0 give (100-30-4)/2 = 33.
            x = (rectWidth - textWidth - (charNumber - 1) * wordSpace) / 2 - flexOffset * drawText.length() / 2.0f;
        } else if (align == Styles.HorizontalAlignment.RIGHT) {
            x = rectWidth - textWidth - (charNumber - 1) * wordSpace - flexOffset * drawText.length();
            // Right alignment leaves a 3-pixel gap when there is room; with the same numbers x
            // goes from 66 to 63.
            if (x >= 3) {
                x -= 3;
            }
        }
        // Left and justified text, and any line that would start left of the rectangle, begin at
        // 0.
        if (align == Styles.HorizontalAlignment.LEFT || align == Styles.HorizontalAlignment.JUSTIFY || x < 0) {
            x = 0;
        }
        return x;
    }

    // 现在只支持自动换行和换行不可分离开的布局设计
    // 当文本换行高度超出实际高度需要裁剪，并注明其裁剪信息
    public static AdjustHeightInfo adjustCal(String text, Style style, int minH, int maxH, int width, int offsetY) {
        // Unlike adjustHeight, this overload also sets maxW to the width and keeps the given
        // heights and offsetY with no padding change.
        return adjustCal(new LineWrapParam.Builder(text, LineWrapRule.ChunkLine).style(style)
                .minW(width).maxW(width)
                .minH(minH).maxH(maxH).offsetY(offsetY).build());
    }

    // 现在只支持自动换行和换行不可分离开的布局设计
    // 当文本换行高度超出实际高度需要裁剪，并注明其裁剪信息
    public static AdjustHeightInfo adjustCal(LineWrapParam param) {
        // A new AdjustWrapProcess is made on each call, and the param's word-flex flag selects its
        // mode.
        AdjustWrapProcess process = new AdjustWrapProcess(param);
        return process.process(param.isWordFlex());
    }

    private static Font createFont(Style style, float fontSize) {
        int boldAndItalic = 0;
        // Bold and italic flags are summed into one style value, giving Font.BOLD plus Font.ITALIC
        // when both are set.
        boldAndItalic += style.isBold() ? Font.BOLD : 0;
        boldAndItalic += style.isItalic() ? Font.ITALIC : 0;
        return KDFont.loadFontFromJAR(style.getFontName(), boldAndItalic, fontSize);
    }


}
