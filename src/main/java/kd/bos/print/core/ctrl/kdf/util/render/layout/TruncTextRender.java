/*
 * Lays out unrotated text in a clip rectangle using TruncWrapProcess lines, and drops rows that
 * would overflow the height. wrap splits the attributed text into unpositioned TruncRow objects.
 * drawNoShrink stacks them from the top into textArea using the style's line height. applyHAlign
 * and applyVAlign then shift the placed rows inside the clip box. The shrink path instead makes a
 * single row of the whole text at the top-left baseline. Fields such as as, clipX, ascent,
 * textArea, anchor and linkUrl are inherited.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;
import kd.bos.print.core.execute.render.common.linewrap.process.TruncWrapProcess;

/**
 * 截断式文字渲染（无旋转）：按 TruncWrapProcess 折行，放不下的行截去
 */
public class TruncTextRender extends AbstractTruncRender {

    @Override
    protected SureRow createShrinkRow(FontRenderContext frc) {
        // One row covers the whole text, with no flex offset and a length equal to the iterator's
        // end index. Its baseline sits one ascent below the clip top.
        SureRow row = createRow(as, frc, 0, as.getIterator().getEndIndex());
        row.setX(clipX);
        row.setY(clipY + ascent);
        return row;
    }

    @Override
    protected void drawNoShrink(FontRenderContext frc, LineWrapParam param) {
        // The line step is the font height scaled by the style's line-space factor, plus extra
        // spacing. For example, ascent 10, descent 3, factor 1.5 and spacing 2 give 21.5.
        double lineHeight = (ascent + descent) * style.getLineSpaceB() + style.getLinespacing();
        double y = clipY + ascent;
        for (SureRow row : wrap(frc, param, getBaseLineLength())) {
            // 超出高度的行截去，至少保留一行
            if (!textArea.getRows().isEmpty() && y + descent > clipY + clipHeight) {
                break;
            }
            row.setX(clipX);
            row.setY(y);
            textArea.addRow(row);
            y += lineHeight;
        }
    }

    @Override
    protected void applyHAlign() {
        Styles.HorizontalAlignment align = style.getHorizontalAlign();
        for (int i = textArea.getRows().size() - 1; i >= 0; i--) {
            if (align == Styles.HorizontalAlignment.CENTER) {
                // The argument is a shift: clip midpoint minus line midpoint. With clipX 0 and
                // width 100, a line spanning 10..50 moves by (100 - 50 - 10) / 2 = 20 to 30..70.
                // Left alignment applies no shift.
                textArea.moveLineX(i, (clipX + clipWidth - textArea.getLineMaxX(i) - textArea.getLineMinX(i) + clipX) / 2.0);
            } else if (align == Styles.HorizontalAlignment.RIGHT) {
                textArea.moveLineX(i, clipX + clipWidth - textArea.getLineMaxX(i));
            }
        }
    }

    @Override
    protected void applyVAlign() {
        Styles.VerticalAlignment align = style.getVerticalAlign();
        if (align == Styles.VerticalAlignment.MIDDLE) {
            // MIDDLE centres the block of rows vertically the same way. BOTTOM moves the lowest
            // edge to the clip bottom. Any other alignment moves the top edge to clipY.
            textArea.moveAllY((clipY + clipHeight - textArea.getMaxY() - textArea.getMinY() + clipY) / 2.0);
        } else if (align == Styles.VerticalAlignment.BOTTOM) {
            textArea.moveAllY(clipY + clipHeight - textArea.getMaxY());
        } else {
            textArea.moveAllY(clipY - textArea.getMinY());
        }
    }

    /**
     * Both the clip length and the base line length are the clip width, so the wrap width equals
     * the visible width.
     */
    @Override
    protected double getClipLineLength() {
        return clipWidth;
    }

    @Override
    protected double getBaseLineLength() {
        return clipWidth;
    }

    /**
     * 按 TruncWrapProcess 把文字切成宽 width 的行（未定位），行尾的换行符不画
     */
    protected List<SureRow> wrap(FontRenderContext frc, LineWrapParam param, double width) {
        // Copies the characters out of the attributed text, so split positions and newline checks
        // index the same string as the row ranges.
        StringBuilder sb = new StringBuilder();
        AttributedCharacterIterator aci = as.getIterator();
        for (char c = aci.first(); c != AttributedCharacterIterator.DONE; c = aci.next()) {
            sb.append(c);
        }
        String text = sb.toString();
        // Without explicit parameters the style decides the rule: ChunkLine when wrap text is on,
        // otherwise NoWrap. Word flex is then off.
        LineWrapRule rule = param != null ? param.getRule() : style.isWrapText() ? LineWrapRule.ChunkLine : LineWrapRule.NoWrap;
        boolean wordFlex = param != null && param.isWordFlex();
        // Min and max width are both the width truncated to int, so a width of 99.7 wraps at 99.
        TruncWrapProcess.TruncWrapInfo info = new TruncWrapProcess(new LineWrapParam.Builder(text, rule)
                .font(style.getFont()).minW((int) width).maxW((int) width).wordFlex(wordFlex).build()).process(wordFlex);
        List<SureRow> rows = new ArrayList<>();
        int start = 0;
        for (TruncWrapProcess.TruncWrapInfo line : info) {
            int end = line.getSplitPosition();
            int e = end;
            // Trailing CR/LF is left out of the row, but start jumps past it to end. Unlike
            // TruncTextBreaker, a line of only newlines becomes an empty row and still takes a
            // line slot.
            while (e > start && (text.charAt(e - 1) == '\n' || text.charAt(e - 1) == '\r')) {
                e--;
            }
            // The character count without newlines is passed on, so TruncRow can size its gap.
            rows.add(createRow(new AttributedString(as.getIterator(), start, e), frc, line.getFlexOffset(), e - start));
            start = end;
        }
        return rows;
    }

    protected SureRow createRow(AttributedString s, FontRenderContext frc, float flexOffset, int length) {
        TruncRow row = new TruncRow(s, style.getFont(), frc, style, flexOffset, length);
        row.setAnchor(anchor);
        row.setLinkUrl(linkUrl);
        return row;
    }

    /**
     * 行宽计入逐字的伸缩间隙与字间距（同 ITextRender.drawLineText 的画法），对齐才准
     */
    static class TruncRow extends SureTextRow {
        /**
         * Extra width added on top of the glyph advance, fixed at construction.
         */
        private final double gap;

        TruncRow(AttributedString s, Font font, FontRenderContext frc, Style style, float flexOffset, int length) {
            super(s, font, frc, style, flexOffset);
            // The gap is flexOffset per character, plus the word spacing from Util.pound2Pixel
            // between each neighbouring pair. For example, 5 characters with flexOffset 1 and
            // spacing 2 give 5 + 2 * 4 = 13. A zero or negative length gives no gap.
            gap = length <= 0 ? 0 : flexOffset * length + Util.pound2Pixel((int) style.getWordspacing()) * (length - 1);
        }

        @Override
        public double getAdvance() {
            return super.getAdvance() + gap;
        }
    }
}
