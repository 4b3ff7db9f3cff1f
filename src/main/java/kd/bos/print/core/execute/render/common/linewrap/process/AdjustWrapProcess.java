/*
 * Wraps text into lines and splits them by height for a paged container: each line carried by the
 * base process is kept while the running height stays under the maximum, and later lines go to a
 * remainder list. Minimum and maximum heights are taken relative to the vertical offset in the
 * parameters. For the escp export type, widths and line heights come from a fixed-size measurer
 * instead of font metrics. At the end createResult turns the kept and remaining lines into an
 * AdjustHeightInfo with drawn text, leftover text, heights, a cut-off flag and flex offsets, then
 * clears both lists.
 */
package kd.bos.print.core.execute.render.common.linewrap.process;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.execute.render.common.AdjustHeightInfo;
import kd.bos.print.core.execute.render.common.linewrap.ITextMeasurer;
import kd.bos.print.core.execute.render.common.linewrap.TextLine;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

/**
 * 该折边，用于对页对容器的内容进行分页
 */
public class AdjustWrapProcess extends AbstractWrapProcess<AdjustHeightInfo> {

    /**
     * Lines that did not fit under maxHeight; created on the first overflow, so it stays null when
     * everything fits.
     */
    private List<TextLine> remindLines = null;

    protected int minHeight;
    protected int maxHeight;

    /**
     * Running height that carriageResult adds to; createResult later overwrites it with the
     * rounded-up height of the kept lines only.
     */
    protected double currentHeight;

    public AdjustWrapProcess(LineWrapParam param) {
        super(param);
        // Heights are relative to the offset, e.g. minH 100 and offsetY 20 give minHeight 80.
        minHeight = param.getMinH() - param.getOffsetY();
        maxHeight = param.getMaxH() - param.getOffsetY();
        if ("escp".equals(ExecuteContext.get().getExpType())) {
            textMeasurer = new ITextMeasurer() {
                @Override
                public float charWidth(int codePoint) {
                    if (EscUtil.isDoubleWidth((char) codePoint)) {
                        //双宽字符占两个单宽字符的宽度
                        return (float) KPrintUtil.lomToPrintPoint(42.38333384195964);
                    }
                    return (float) KPrintUtil.lomToPrintPoint(21.19166692097982);
                }

                @Override
                public float stringWidth(String str) {
                    // Blank strings, including whitespace-only ones, measure 0 here instead of
                    // summing each character.
                    if (StringUtils.isBlank(str)) {
                        return 0;
                    }
                    float result = 0;
                    for (int i = 0; i < str.length(); i++) {
                        result += this.charWidth(str.charAt(i));
                    }
                    return result;
                }

                @Override
                public float calculateLineHeight(LineMetrics lineMetrics, Style style) {
                    //固定行高
                    return (float) KPrintUtil.lomToPrintPoint(35.3194448682997);
                }

                @Override
                public float calculateTotalRowHeight(int rowNum, LineMetrics lineMetrics, Style style) {
                    // Counts one row more than asked, so 3 rows are measured as 4 fixed-height
                    // rows.
                    return ITextMeasurer.super.calculateTotalRowHeight(rowNum + 1, lineMetrics, style);
                }
            };
        }
    }

    @Override
    protected boolean notExecuteProcess() {
        return minWidth <= 0;
    }

    @Override
    protected AdjustHeightInfo createResult() {
        if (lines == null) {
            // 未执行折行时，按最小高度返回
            AdjustHeightInfo result = new AdjustHeightInfo(minHeight, "", null);
            result.setTextHeight(0);
            result.setUsedHeight(minHeight);
            return result;
        }

        // Recomputed from the kept lines and rounded up, so 2.4 becomes 3; the running sum from
        // carriageResult is replaced.
        currentHeight = (int) Math.ceil(calculateTotalRowHeight(lines.size(), lineMetrics, style));
        String textToDraw = textToDraw();
        String textRemind = textRemind();
        // Height never drops below minHeight, e.g. 50 of text with an 80 minimum uses 80.
        double usedHeight = Math.max(currentHeight, minHeight);
        // 去掉末尾多余的换行符
        if (StringUtils.isNotBlank(textToDraw) && textToDraw.endsWith("\n")) {
            // Only the last newline is removed, so text ending in two newlines keeps one.
            textToDraw = textToDraw.substring(0, textToDraw.lastIndexOf("\n"));
        }
        AdjustHeightInfo result = new AdjustHeightInfo((int) usedHeight, textToDraw,
                textRemind);

        result.setTextHeight((int) currentHeight);
        result.setUsedHeight((int) usedHeight);

        float oneLineHeight = calculateLineHeight(lineMetrics, style);
        // When a single line is taller than maxHeight, both heights are set one past the maximum,
        // so the result reports more than the limit even when the wrapped text is short.
        if (oneLineHeight > maxHeight) {
            result.setUsedHeight(maxHeight + 1);
            result.setTextHeight(maxHeight + 1);
        }


        // Marked as cut off only when leftover text exists and differs from the drawn text.
        result.setCutOff(textRemind != null && !textToDraw.equals(textRemind));
        result.setThrowAwayField(false);

        float[] flexOffset = getFlexOffsets();
        result.setFlexOffset(flexOffset);

        // Must run after getFlexOffsets, which reads lines.size(); clearing first would skip
        // zeroing the last offset.
        finish();

        return result;
    }

	@Override
    public float charWidth(int c) {
        if (this.textMeasurer != null) {
            return this.textMeasurer.charWidth(c);
        }

        // Code points flagged by noPrint take no width in the font-based path.
        if (noPrint(c)) {
            return 0;
        }

        Font font = this.font;
        FontMetrics fontMetrics = this.fontMetrics;
        // Code points the font cannot show are measured with a font built by
        // FontUtil.createSimSunFont from the current one, without replacing this.font.
        if (!font.canDisplay(c)) {
            Font newFont = FontUtil.createSimSunFont(font);
            fontMetrics = getFontMetrics(newFont);
        }
        return (float) fontMetrics.getStringBounds(String.valueOf((char) c), graphics2D).getWidth();
	}

    @Override
    protected float[] getFlexOffsets() {
        float[] flexOffset = super.getFlexOffsets();
        if (flexOffset == null) {
            return null;
        }

        // When all text fit and nothing is left over, the last kept line gets offset 0; with a
        // remainder it keeps its offset.
        if (this.lines.size() > 0 && CollectionUtils.isEmpty(remindLines)) {
            flexOffset[this.lines.size() - 1] = 0;
        }

        return flexOffset;
    }

    private void finish() {
        if (lines != null) {
            lines.clear();
        }
        if (remindLines != null) {
            remindLines.clear();
        }
    }

    /*
     * 该方法是在搬运完一行数据后，通过判断当前已使用的行高，将超出的内容放到剩余内容中
     * @see kd.bos.print.core.execute.render.common.linewrap.process.AbstractWrapProcess#
     * carriageResult()
     */
    @Override
    protected void carriageResult() {
        currentHeight += calculateLineHeight(lineMetrics, style);
        // Strict comparison: with line height 10 and maxHeight 25, lines ending at 10 and 20 are
        // kept and the one reaching 30 goes to the remainder, as would a line ending exactly at
        // 25. Since the height only grows, every later line also goes to the remainder.
        if (currentHeight < maxHeight) {
            lines.add(line);
        } else {
            if (remindLines == null) {
                remindLines = new ArrayList<>(10);
            }
            remindLines.add(line);
        }
    }

    @Override
    public float calculateLineHeight(LineMetrics lineMetrics, Style style) {
        if (textMeasurer != null) {
            return textMeasurer.calculateLineHeight(lineMetrics, style);
        }
        return super.calculateLineHeight(lineMetrics, style);
    }

    @Override
    public float calculateTotalRowHeight(int rowNum, LineMetrics lineMetrics, Style style) {
        if (textMeasurer != null) {
            return textMeasurer.calculateTotalRowHeight(rowNum, lineMetrics, style);
        }
        return super.calculateTotalRowHeight(rowNum, lineMetrics, style);
    }

    /**
     * 得到超出高度的剩余文字
     */
    private String textRemind() {
        return lineToOriText(remindLines);
    }

}
