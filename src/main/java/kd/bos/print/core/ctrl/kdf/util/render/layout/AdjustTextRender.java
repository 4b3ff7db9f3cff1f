/*
 * Draws a cell's text, one line per newline-separated piece, inside a clip rectangle. It first
 * finds the unused vertical space, either from text fitted to the clip (auto height, which may
 * also shorten the text) or from a fixed height converted from lom to pixels, and turns it into a
 * vertical offset by alignment. It then makes a child graphics shifted by the padding and computes
 * each line's x from the horizontal alignment, word spacing and a per-line flex offset. Each line
 * goes to ITextRender.drawLineText as a DrawLineParam, with y advancing by the style's line
 * height.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.DrawLineParam;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.TextRenderParam;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.ctrl.swing.KDFont;
import kd.bos.print.core.execute.render.common.AdjustHeightInfo;
import kd.bos.print.core.execute.render.common.AdjustHeightRenderUtil;
import kd.bos.print.core.execute.render.common.linewrap.process.AdjustWrapProcess;

public class AdjustTextRender implements ITextRender {
    @Override
    public void drawText(TextRenderParam renderParam) {
        float textHeight = renderParam.getTextHeight();
        Style style = renderParam.getStyle();
        Rect padding = style.getPadding();
        String text = renderParam.getText();
        Rectangle clip = renderParam.getClip();
        Graphics2D g2d = renderParam.getG2d();
        float[] flexOffset = renderParam.getFlexOffset();
        float unUseHeight;
        float offsetY = 0.0F;
        // A non-positive textHeight selects fitting: adjustHeight may replace text with the part
        // that fits, and the unused height is the clip height minus the fitted text height.
        if (textHeight <= 0.0F) {
            // 自适应行高
            int calHeight = clip.height - 2;
            int calWidth = clip.width;
            // The same value is passed as both minimum and maximum height, so the fit targets
            // exactly the clip height less two pixels.
            AdjustHeightInfo adjustHeightInfo = adjustHeight(text, style, calHeight, calHeight, calWidth);
            unUseHeight = (float) (clip.getHeight() - adjustHeightInfo.getTextHeight());
            text = adjustHeightInfo.getUsedText();
        } else {// 指定行高
            unUseHeight = (float) (clip.getHeight() - Util.lom2Pixel((int) textHeight));
        }
        // Example: clip height 40 and text height 20 leave 20; TOP gives offset 0, MIDDLE 10, and
        // any other alignment 20. When the text fills or overflows the clip, offsetY stays 0.
        if (unUseHeight > 0) {
            if (style.getVerticalAlign() == Styles.VerticalAlignment.TOP) {
                offsetY = 0;
            } else if (style.getVerticalAlign() == Styles.VerticalAlignment.MIDDLE) {
                offsetY = unUseHeight / 2;
            } else {
                offsetY = unUseHeight;
            }
        }
        // Without a graphics context nothing is drawn, but the fitting step above has already run.
        if (g2d == null) {
            return;
        }
        // Falls back to the style's own font when the font cannot be loaded by name.
        Font font = createFont(style, style.getKDFont().getSize2D());
        if (font == null) {
            font = style.getFont();
        }
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        Graphics2D g = (Graphics2D) g2d.create(padding.getLeft(), padding.getTop(), clip.width, clip.height + fontMetrics.getAscent());
        g.setColor(style.getFontColor());
        Font font2 = createFont(style, style.getKDFont().getSize2D());
        g.setFont(font2);

        LineMetrics lineMetrics = font.getLineMetrics(text, g.getFontRenderContext());
        String[] arr = text.split("\n");

        // Half the gap between the styled line height and the plain line height, so each line sits
        // centred in its styled slot; a styled height of 24 over a plain height of 16 gives 4.
        float top = (AdjustWrapProcess.getLineHeight(lineMetrics, style) - AdjustWrapProcess.getLineHeight(lineMetrics)) / 2;

        // First baseline: font ascent plus the alignment offset plus that half gap.
        float y = lineMetrics.getAscent() + offsetY + top;
        for (int i = 0; i < arr.length; i++) {

            float xOffset = 0F;
            // Lines with no matching flexOffset entry get no horizontal offset.
            if (flexOffset != null && i < flexOffset.length) {
                xOffset = flexOffset[i];
            }

            DrawLineParam param;
            // Non-empty lines are measured as attributed strings so that FontUtil's width
            // calculation is used; empty lines are measured with plain font metrics.
            if (arr[i].length() > 0) {
                AttributedString as = new AttributedString(arr[i]);
                as.addAttribute(TextAttribute.FONT, style.getFont());
                as = FontUtil.validateFont(as);
                // 字体按新的方式计算.
                float textWidth = (float) FontUtil.calcAttributeStringWith(as, font, g.getFontRenderContext());
                float x = getX(arr[i], style, textWidth, clip.width, xOffset);
                param = new DrawLineParam(g, as, x, y, xOffset, style);
            } else {
                float textWidth = (float) fontMetrics.getStringBounds(arr[i], g).getWidth();
                float x = getX(arr[i], style, textWidth, clip.width, xOffset);
                param = new DrawLineParam(g, arr[i], x, y, xOffset, style);
            }
            param.setAnchor(renderParam.isAnchor());
            param.setLinkUrl(renderParam.getLinkUrl());
            ITextRender.drawLineText(param);
            // y advances even for empty lines, so a blank line still takes one styled line height.
            y += AdjustWrapProcess.getLineHeight(lineMetrics, style);
        }
    }

    /**
     * The flags 1 for bold and 2 for italic match java.awt.Font.BOLD and Font.ITALIC, so bold
     * italic yields 3.
     */
    private Font createFont(Style style, float fontSize) {
        int boldAndItalic = 0;
        boldAndItalic += style.isBold() ? 1 : 0;
        boldAndItalic += style.isItalic() ? 2 : 0;
        return KDFont.loadFontFromJAR(style.getFontName(), boldAndItalic, fontSize);
    }

    /**
     * Word spacing is converted from points to pixels and counted once per gap between characters.
     * Example: width 100, text width 40, 5 characters, spacing 2 and no flex give CENTER
     * (100-40-8)/2 = 26 and RIGHT 52. LEFT, JUSTIFY and any negative result give 0; any other
     * alignment keeps 2.
     */
    private float getX(String drawText, Style style, float textWidth, int width, float flexOffset) {
        float x = 2;
        int charNumber = drawText.length();
        int wordSpace = Util.pound2Pixel((int) style.getWordspacing());
        Styles.HorizontalAlignment align = style.getHorizontalAlign();
        if (align == Styles.HorizontalAlignment.CENTER) {
            x = (width - textWidth - (charNumber - 1) * wordSpace) / 2 - flexOffset * drawText.length() / 2F;
        } else if (align == Styles.HorizontalAlignment.RIGHT) {
            x = (width - textWidth - (charNumber - 1) * wordSpace - flexOffset * drawText.length());
        }
        if (align == Styles.HorizontalAlignment.LEFT || align == Styles.HorizontalAlignment.JUSTIFY || x < 0) {
            x = 0;
        }
        return x;
    }

    /**
     * Fits the text between the given heights, then adds the top and bottom padding and border
     * widths to the used height. drawText reads only the text height and the used text from the
     * result.
     */
    private static AdjustHeightInfo adjustHeight(String text, Style style, int minH, int maxH, int width) {
        AdjustHeightInfo result = AdjustHeightRenderUtil.adjustCal(text, style, minH, maxH, width, 0);

        Rect padding = style.getPadding();
        int top = padding.getTop();
        int bottom = padding.getBottom();
        top += style.getBorderLineStyle(Styles.Position.TOP).getWidth();
        bottom += style.getBorderLineStyle(Styles.Position.BOTTOM).getWidth();
        result.setUsedHeight(result.getUsedHeight() + top + bottom); //考虑上下padding,以免被裁掉.
        return result;
    }
}
