/*
 * Chooses a text renderer for a target object and its style, and offers a static routine that
 * paints one line of attributed text. The routine draws the line one character at a time. It
 * applies any font carried by a character, optional underline, word spacing and a per-character
 * flex offset. It can add an iText hyperlink hint, then draws one strikethrough spanning the whole
 * painted run.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.DrawLineParam;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.TextRenderParam;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.ctrl.reportone.r1.print.common.IAdjustHeightRenderSupport;

public interface ITextRender {
     /**
      * Interface fields are implicitly static and final, so this logger is shared and used to
      * report strikethrough failures.
      */
     Log logger = LogFactory.getLog(ITextRender.class);

    /**
     * create a render
     * @param targetObj ojbect
     * @param style style
     * @return a render
     */
    static ITextRender  createRender(Object targetObj, Style style) {

        // The adjust-height renderer wins over every style setting when the target supports it and
        // has it switched on.
        if(targetObj instanceof IAdjustHeightRenderSupport
            && ((IAdjustHeightRenderSupport) targetObj).isUseAdjustHeightRender()) {
            return new AdjustTextRender();
        }

        // Shrinking takes precedence over rotation; rotation zero picks the plain truncating
        // renderer, any other rotation the rotated one.
        if(style.isShrinkText()) {
            return new ShrinkTextRender();
        } else if(style.getRotation()==0) {
            return new TruncTextRender();
        } else {
            return new TruncRotationTextRender();
        }
    }

    /**
     * draw a text
     * @param param parameters
     */
    void drawText(TextRenderParam param) ;

    /**
     *  只绘制单行
     * 仅仅支持有限功能：字体、倾斜、粗体、highlight、rgb颜色、强制换行、设置宽占比
     * 粗斜体左下角要对其问题
     *
     * @param param
     */
    static void drawLineText(DrawLineParam param) {
        Graphics2D g = param.getG();

        // The hint key comes from iText's PdfGraphics2D and carries the link URL for the text
        // drawn next.
        if (param.isAnchor()) {
            Map<PdfGraphics2D.HyperLinkKey, String> map = new HashMap<PdfGraphics2D.HyperLinkKey, String>(1);
            map.put(PdfGraphics2D.HyperLinkKey.KEY_INSTANCE, param.getLinkUrl());
            g.addRenderingHints(map);
        }

        AttributedString drawAtrText = param.getDrawAtrText();
        AttributedCharacterIterator aci = drawAtrText.getIterator();

        float x = param.getX();
        float y = param.getY();
        float flexOffset = param.getFlexOffset();
        Style style = param.getStyle();

        // 获取字体和字体颜色
        Font font = (Font) aci.getAttribute(TextAttribute.FONT);
        // The iterator starts at its first character, so this reads that character's font and
        // falls back to the style font.
        if (font == null) {
            font = style.getFont();
        }

        Color color = (Color) aci.getAttribute(TextAttribute.FOREGROUND);
        if (color == null) {
            // 前景色null，说明只是普通的字，采用字体的颜色
            color = style.getFontColor();
        }

        g.setColor(color);
        g.setFont(font);

        // The style's word spacing is truncated to int, converted with Util.pound2Pixel, and added
        // after every character.
        int wordSpace = Util.pound2Pixel((int)style.getWordspacing());
        int[] wordsSpace = new int[] { wordSpace, 0 };
        boolean underline = style.isUnderline();
        boolean strikeThrough = style.isStrikeThrough();
        // Keeps the line's starting x so the strikethrough can span from here to the final x.
        float preX = x;
        for (int i = 0; i < aci.getEndIndex(); i++) {
            final char nowChar = aci.current();
            // The offset accumulates, so with offset 2 the first three characters gain 2, 4 and 6
            // extra pixels.
            x = x + flexOffset;
            // 当前字符带有字体时，更改字体
            Font ft = (Font) aci.getAttribute(TextAttribute.FONT);
            // A font found here stays in effect for following characters that carry none.
            if (ft != null) {
                font = ft;
                g.setFont(font);
            }

            if (underline && '\n' != nowChar) {
                AttributedString attributedString = new AttributedString(String.valueOf(nowChar));
                attributedString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                // 设置下划线显示时，需要将字体对应设置，否则iText中会使用默认的字体显示，比如黑体加下划线会变成宋体
                attributedString.addAttribute(TextAttribute.FONT, font);
                g.drawString(attributedString.getIterator(), x, y);
            } else {
                g.drawString(String.valueOf(nowChar), x, y);
            }

            // 前进一个字符宽度加字间距
            x = (float)(x + g.getFontMetrics().getStringBounds(String.valueOf(nowChar),g).getWidth() + wordsSpace[0]);
            aci.next();
        }
        // 目前删除线只支持一段，不支持多段
        if (strikeThrough && aci.getEndIndex() != 0 && !(aci.getEndIndex() == 1 && '\n' == aci.first())) {
            // 保存原始的描边
            Stroke saveStroke = g.getStroke();
            try {
                // 计算获取字体的行度量
                LineMetrics lineMetrics =
                    font.getLineMetrics(aci, aci.getBeginIndex(), aci.getEndIndex(), g.getFontRenderContext());

                float strikeY = (float)(y + lineMetrics.getStrikethroughOffset());
                g.setStroke(new BasicStroke(lineMetrics.getStrikethroughThickness()));
                // The line ends at the final x, which includes the spacing added after the last
                // character.
                g.draw(new Line2D.Float(preX, strikeY, x, strikeY));
            } catch (Exception e) {
                // Failures are only logged, and the finally block restores the saved stroke so
                // later drawing keeps its original line style.
                logger.error(e);
            } finally {
                // 恢复原始描边
                g.setStroke(saveStroke);
            }
        }
    }
}
