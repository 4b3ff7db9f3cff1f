/*
 * Draws a cell's text inside a clip rectangle. First the whole text is measured as one styled row.
 * Then it is laid out in one of three ways: shrunk to fit, left unclipped, or wrapped. Finally the
 * rows are aligned and painted. drawText fills the shared fields (clip bounds, font metrics,
 * attributed text and text area) that buildTextArea and the subclass hooks read, so those hooks
 * depend on drawText having set them for the current call.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.TextRenderParam;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

public abstract class AbstractTruncRender implements ITextRender {
    protected CellTextArea textArea;

    protected double clipWidth = 0;
    protected double clipHeight = 0;
    protected double clipX = 0;
    protected double clipY = 0;

    protected double ascent;
    protected double descent;
    protected double advance;

    protected Style style;

    protected AttributedString as;

    protected boolean anchor;

    protected String linkUrl; 

    @Override
    public void drawText(TextRenderParam renderParam) {
        Graphics2D g2d = renderParam.getG2d();
        String text = renderParam.getText();
        Rectangle clip = renderParam.getClip();
        Style style = renderParam.getStyle();
        boolean isBlackWhite = renderParam.isBlackWhite();
        // A missing style, null text or whitespace-only text draws nothing and leaves the fields
        // from any earlier call unchanged.
        if (style == null || null == text || text.trim().length() == 0) {// 非空判断
            return;
        }

        LineWrapParam param = renderParam.getLineWrapParam();

        this.style = style;

        if (Styles.HorizontalAlignment.LEFT.equals(style.getHorizontalAlign())) {
            Rectangle rect = clip.getBounds();
            // Only the x position moves, by 28 units per indentation level, so indentation 2
            // shifts the clip right by 56 while its width stays the same.
            rect.x = rect.x + 28 * style.getIndentation();
            clip = rect;
        }
        FontRenderContext frc = g2d.getFontRenderContext();
        clipWidth = clip.getBounds2D().getWidth();
        clipHeight = clip.getBounds2D().getHeight();
        clipX = clip.getBounds2D().getMinX();
        clipY = clip.getBounds2D().getMinY();
        anchor = renderParam.isAnchor();
        linkUrl = renderParam.getLinkUrl();
        textArea = new CellTextArea(clip, style);
        textArea.setRotate(style.getRotation());
        as = FontUtil.validateFont(parseStyleToAttributes(text, style, isBlackWhite));
        // This unwrapped row measures the whole text on one line, and its advance is the full
        // single-line width that drawShrink compares against the base line length.
        SureTextRow tl = new SureTextRow(as, style.getFont(), frc, style, 0);
        tl.setAnchor(this.anchor);
        tl.setLinkUrl(this.linkUrl);
        ascent = tl.getAscent();
        descent = tl.getDescent();
        advance = tl.getAdvance();
        buildTextArea(frc, param, renderParam.getWidgetWidth());
        textArea.draw(g2d);
    }

    private void buildTextArea(FontRenderContext frc, LineWrapParam param, int widgetWidth) {
        // Shrink takes priority over the unclipped mode, and wrapping through drawNoShrink runs
        // only when the style both clips and does not shrink.
        if (style.isShrinkText()) {
            drawShrink(frc);
        } else if (!style.isClip()) {
            // 不裁剪时一定是超高部分进行显示，故需要将宽度直接设置为CELL宽度
            clipWidth = widgetWidth;
            drawNoClip(frc);
        } else {
            drawNoShrink(frc, param);
        }
        // With no rows there is nothing to position, so the alignment hooks run only when layout
        // produced at least one row.
        if (textArea.getRows().size() == 0)
            return;
        applyHAlign();
        applyVAlign();
    }

    private void drawShrink(FontRenderContext frc) {
        double baseLineLength = getBaseLineLength();
        double rate = 1;
        // The text is scaled only when it is too long, never enlarged: a base line of 80 and an
        // advance of 100 give rate 0.8, while text that fits keeps rate 1.
        if (baseLineLength < advance) {
            rate = baseLineLength / advance;
        }
        SureRow tl = createShrinkRow(frc);
        textArea.addRow(tl);
        textArea.setShrinkRate(rate);
    }

    private void drawNoClip(FontRenderContext frc) {
        SureRow tl = createShrinkRow(frc);
        textArea.addRow(tl);
    }

    protected AttributedString parseStyleToAttributes(String text, Style style, boolean isBlackWhite) {
        // Empty text yields null, but drawText has already returned for blank text, so this case
        // is not reached from there.
        if (text == null || text.length() < 1) {
            return null;
        }
        AttributedString as = new AttributedString(text);
        as.addAttribute(TextAttribute.FONT, style.getFont());
        Color fontColor = style.getFontColor();
        // In black-and-white mode any colour whose red, green and blue differ is forced to black,
        // while grays, where all three are equal, keep their own shade.
        if (isBlackWhite && (fontColor.getBlue() != fontColor.getRed() || fontColor.getBlue() != fontColor.getGreen())) {
            as.addAttribute(TextAttribute.FOREGROUND, Color.BLACK);
        } else {
            as.addAttribute(TextAttribute.FOREGROUND, fontColor);
        }
        if (style.isUnderline()) {
            as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (style.isStrikeThrough()) {
            as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        return as;
    }

    protected abstract SureRow createShrinkRow(FontRenderContext frc);

    protected abstract void drawNoShrink(FontRenderContext frc, LineWrapParam param);

    protected abstract void applyHAlign();

    protected abstract void applyVAlign();

    protected abstract double getClipLineLength();

    protected abstract double getBaseLineLength();
}
