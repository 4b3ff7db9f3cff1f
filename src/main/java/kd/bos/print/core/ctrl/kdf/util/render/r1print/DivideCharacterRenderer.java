/*
 * Draws cell text split into a fixed number of equal-width character slots, one character per
 * slot, with optional separator lines between slots. With no slot count set, the whole text goes
 * to NoteTextRender instead. For a divided cell, draw first strips the decimal point from currency
 * text. It then picks the starting slot and the decimal-line slot from the horizontal alignment,
 * and walks every slot: drawLine draws the separator and ITextRender draws a centered character.
 * The slot count and border flag are instance fields, set on the factory-provided instance before
 * draw reads them.
 */
package kd.bos.print.core.ctrl.kdf.util.render.r1print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import kd.bos.print.core.ctrl.kdf.util.render.NoteTextRender;
import kd.bos.print.core.ctrl.kdf.util.render.layout.ITextRender;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.TextRenderParam;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;

public class DivideCharacterRenderer {
    /**
     * 获得DivideCharacterRenderer实例
     */
    public static DivideCharacterRenderer shareInstance() {
        return ExecuteWorkFactory.get().getDivideCharacterRenderer();

    }

    /**
     * 获得DivideCharacterRenderer实例，并设置拆字数目和是否画框
     */
    public static DivideCharacterRenderer shareInstance(int dividedCharNums, boolean drawBorder) {
        // Writes the settings onto whatever instance the factory returns, so a caller that later
        // uses the no-argument shareInstance sees them if the factory hands back the same object.
        DivideCharacterRenderer renderer = shareInstance();

        renderer.setDividedCharNums(dividedCharNums);
        renderer.setDrawCharBorder(drawBorder);
        return renderer;
    }

    /**
     * 拆字字符数目
     */
    private int charNums = 0;
    /**
     * 是否画拆字框
     */
    private boolean isDrawCharBorderField = true;

    public boolean isDivided() {
        // Zero or negative counts mean no division, and draw then falls back to plain text
        // rendering.
        return charNums > 0;
    }

    public void setDividedCharNums(int nums) {
        charNums = nums;
    }

    public int getDividedCharNums() {
        return charNums;
    }

    /**
     * 设置是否画框
     *
     * @param isDrawBorder
     */
    public void setDrawCharBorder(boolean isDrawBorder) {
        isDrawCharBorderField = isDrawBorder;
    }

    /**
     * 获取是否画框
     */
    public boolean isDrawCharBorder() {
        return isDrawCharBorderField;
    }

    /**
     * 拆字绘制逻辑： 1)文字左右对齐 + 实际长度 超出 单元格长度：超出部分截掉。直接绘制。
     * 2)文字左右对齐 + 实际长度 小于 单元格长度：直接绘制。
     * 3)文字居中 + 实际长度 超出 单元格长度：超出部分截掉，截掉处显示...
     * 4)文字居中 + 实际长度 小于 单元格长度：左右留出相同数目的空格。直接绘制。
     *
     * @param g        Graphics 画笔.
     * @param rect     Rectangle 单元格框范围.
     * @param text     String 单元格上显示的文字.
     * @param style    Style 单元格样式.
     * @param targetObj 支持拆字的对象.
     */
    public void draw(Graphics g, Rectangle rect, String text, Style style, Object targetObj) {
        NoteTextRender ctr = NoteTextRender.shareInstance();
        if (!isDivided()) {
            ctr.draw(g, rect, text, style);
            return;
        }

        // 金额列去掉小数点
        if (targetObj instanceof ICurrencySupport) {
            // Only nonempty text ending in an ASCII digit, with no trailing space, is changed, and
            // only its first '.' is removed. For example, "1234.56" becomes "123456", so the two
            // decimal digits take their own slots.
            if (text.length() > 0 && !text.endsWith(" ")
                    && isNumber(text.charAt(text.length() - 1))
                    && ((ICurrencySupport) targetObj).isCurrencyColumnSupport()) {
                int docIdx = text.indexOf('.');
                if (docIdx != -1) {
                    String integer = text.substring(0, docIdx);
                    String decimal = text.substring(docIdx + 1);
                    text = integer + decimal;
                }
            }
        }
        int textLength = text.length();
        int divideNums = getDividedCharNums();

        int decimalLineIndex = -1;
        int startCell = 0;
        int startCharIndex = 0;

        if (style.getHorizontalAlign() == Styles.HorizontalAlignment.LEFT) {
            startCell = 0;
            if (divideNums >= textLength) {
                decimalLineIndex = textLength - 2;
            }
        } else if (style.getHorizontalAlign() == Styles.HorizontalAlignment.RIGHT) {
            startCell = divideNums - textLength;
            decimalLineIndex = divideNums - 2;
        } else {
            startCell = (divideNums - textLength) / 2;
            if (divideNums > textLength) {
                decimalLineIndex = startCell + textLength - 2;
            } else if (divideNums == textLength) {
                decimalLineIndex = divideNums - 2;
            }
        }
        boolean isLeftOutSide = false;
        // A negative start means the text is longer than the slot count, so the leading characters
        // are skipped. For example, 12 characters in 10 right-aligned slots skips 2 characters,
        // and centered skips (10-12)/2 = -1, so 1. For a currency column, the left "..." marker
        // appears only if a skipped character is a digit. Otherwise any skip sets it.
        if (startCell < 0) {
            startCharIndex = -startCell;
            startCell = 0;
            if (targetObj instanceof ICurrencySupport
                    && ((ICurrencySupport) targetObj).isCurrencyColumnSupport()) {
                isLeftOutSide = false;
                for (int i = 0; i < startCharIndex; i++) {
                    if (isNumber(text.charAt(i))) {
                        isLeftOutSide = true;
                        break;
                    }
                }
            } else {
                isLeftOutSide = true;
            }
        }

        StyleAttributes sa = Styles.getSA(style);
        // Each single character is centered inside its own slot, whatever the cell's alignment.
        sa.setHorizontalAlign(Styles.HorizontalAlignment.CENTER);
        Style charStyle = Styles.getStyle(sa);

        Graphics2D gg = (Graphics2D) g;
        int charIndex = startCharIndex;
        // 每个拆字格的宽度
        float cellWidth = (float) (rect.width + 1) / divideNums;
        // When divided, targetObj must implement IDivideCharacterSupport, or this cast throws, and
        // it must supply a model.
        DivideModel model = ((IDivideCharacterSupport) targetObj).getDivideModel();
        for (int i = 0; i < divideNums; i++) {

            Rectangle charRect = new Rectangle(rect);
            double x = rect.getX() + cellWidth * i;
            charRect.x = (int) x;
            // The slot width is truncated and then widened by one pixel to cover the fraction lost
            // in truncation.
            charRect.width = (int) cellWidth + 1;

            // Separators are drawn only at the left edges of slots 1 to n-1. They reach 2 pixels
            // above the cell and 1 below it.
            if (model.isShowLine() && i > 0) {
                Line2D.Double line = new Line2D.Double(x, rect.y - 2, x, rect.y + rect.height + 1);

                drawLine(gg, i, decimalLineIndex, model, line);
            }
            // Characters fill slots from startCell onward until the text runs out, leaving
            // trailing slots empty.
            if (i >= startCell && charIndex < textLength) {
                String aChar = String.valueOf(text.charAt(charIndex++));
                // The first filled slot shows "..." when leading characters were dropped, and the
                // last slot shows "..." when characters remain undrawn.
                if ((i == startCell && isLeftOutSide)
                        || (i == divideNums - 1 && charIndex < textLength)) {
                    aChar = "...";
                }

                // Minimum and maximum width are both the slot width, so each character is laid out
                // to exactly one slot.
                LineWrapParam param = new LineWrapParam.Builder(aChar, LineWrapRule.ForceLine).style(charStyle)
                        .minW(charRect.width).maxW(charRect.width).build();
                TextRenderParam renderParam = new TextRenderParam((Graphics2D) g, aChar, charRect, param, charStyle, false);

                ITextRender.createRender(targetObj, charStyle).drawText(renderParam);
            }
        }
    }

    /**
     * Chooses a separator style by distance from the decimal slot. With decimalIndex 8, slots 5
     * and 2 get thousand lines, slot 8 gets the decimal line, and the rest get the "other" line. A
     * decimalIndex of -1 makes every line "other". The color and stroke are restored after each
     * draw so later painting is unaffected.
     */
    private void drawLine(Graphics2D g2, int nowIndex, int decimalIndex, DivideModel model,
                          Line2D.Double line) {
        StyleAttributes ssa = model.getSSA();
        Color tempColor = g2.getColor();
        Stroke stroke = g2.getStroke();
        int which = (decimalIndex - nowIndex) % 3;
        if (decimalIndex > nowIndex && which == 0) {
            g2.setStroke(model.getThousandStroke());
            g2.setColor(ssa.getBorderColor(model.showThousandLine()));
            g2.draw(line);
            g2.setColor(tempColor);
            g2.setStroke(stroke);
        } else if (decimalIndex == nowIndex) {
            g2.setStroke(model.getDecimalStroke());
            g2.setColor(ssa.getBorderColor(model.showDecimalLine()));
            g2.draw(line);
            g2.setColor(tempColor);
            g2.setStroke(stroke);
        } else {
            g2.setStroke(model.getOtherStroke());
            g2.setColor(ssa.getBorderColor(model.showOtherLine()));
            g2.draw(line);
            g2.setColor(tempColor);
            g2.setStroke(stroke);
        }
    }

    /**
     * Only ASCII digits count.
     */
    private boolean isNumber(char c) {
        return '0' <= c && c <= '9';
    }

}
