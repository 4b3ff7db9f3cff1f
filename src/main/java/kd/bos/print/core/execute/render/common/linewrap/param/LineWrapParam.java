/*
 * Carries the inputs of one text-wrapping request: text, wrap rule, style or font, width and
 * height bounds, a vertical offset and the word-flex switch. It is made through Builder, whose
 * build rejects a request with neither style nor font. The Builder constructor fixes text and
 * rule; the other fields come from chained calls and default to null, 0 or false. After
 * construction the fluent setters change the same instance and return it. Only wordFlex has no
 * setter, so it can be set through the Builder alone.
 */
package kd.bos.print.core.execute.render.common.linewrap.param;

import java.awt.Font;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * <h3>文本切分参数对象</h3>
 * <pre>
 * 背景：
 *      参数过多，需要统一对象界定；该参数类型主要用过文本的切分，不终于输出。
 * </pre>
 */
public class LineWrapParam {

    /**
     * 文本内容
     */
    private String text;
    /**
     * 换行规则（换行、超出、不换行）
     */
    private LineWrapRule rule;
    /**
     * 布局
     */
    private Style style;
    /**
     * 字体
     */
    private Font font;
    /**
     * 最小宽度
     */
    private int minW;
    /**
     * 最大宽度
     */
    private int maxW;
    /**
     * 最小高度
     */
    private int minH;
    /**
     * 最大高度
     */
    private int maxH;
    /**
     * 竖向偏移
     */
    private int offsetY;
    /**
     * 启用伸缩字间距
     */
    private final boolean wordFlex;

    /**
     * Copies every Builder field, so later changes to the Builder do not reach this object;
     * calling this directly skips the style and font check done in build.
     */
    public LineWrapParam(Builder builder) {
        this.text = builder.text;
        this.rule = builder.rule;
        this.style = builder.style;
        this.font = builder.font;
        this.minW = builder.minW;
        this.maxW = builder.maxW;
        this.minH = builder.minH;
        this.maxH = builder.maxH;
        this.offsetY = builder.offsetY;
        this.wordFlex = builder.wordFlex;
    }

    public String getText() {
        return text;
    }

    public LineWrapRule getRule() {
        return rule;
    }

    public Style getStyle() {
        return style;
    }

    public Font getFont() {
        return font;
    }

    public int getMinW() {
        return minW;
    }

    public int getMaxW() {
        return maxW;
    }

    public int getMinH() {
        return minH;
    }

    public int getMaxH() {
        return maxH;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isWordFlex() {
        return wordFlex;
    }

    public LineWrapParam text(String text) {
        this.text = text;
        return this;
    }

    public LineWrapParam rule(LineWrapRule rule) {
        this.rule = rule;
        return this;
    }

    public LineWrapParam style(Style style) {
        this.style = style;
        return this;
    }

    public LineWrapParam font(Font font) {
        this.font = font;
        return this;
    }

    public LineWrapParam minW(int minW) {
        this.minW = minW;
        return this;
    }

    public LineWrapParam maxW(int maxW) {
        this.maxW = maxW;
        return this;
    }

    public LineWrapParam minH(int minH) {
        this.minH = minH;
        return this;
    }

    public LineWrapParam maxH(int maxH) {
        this.maxH = maxH;
        return this;
    }

    public LineWrapParam offsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public static class Builder {

        private final String text;
        private final LineWrapRule rule;

        private Style style;
        private Font font;
        private int minW;
        private int maxW;
        private int minH;
        private int maxH;
        private int offsetY;
        private boolean wordFlex;

        public Builder(String text, LineWrapRule rule) {
            this.text = text;
            this.rule = rule;
        }

        /**
         * Maps the number through LineWrapRule.getRule, so 2 and 3 give NoWrap and numbers out of
         * range give ChunkLine.
         */
        public Builder(String text, int ruleNo) {
            this.text = text;
            this.rule = LineWrapRule.getRule(ruleNo);
        }

        public Builder style(Style style) {
            this.style = style;
            return this;
        }

        public Builder font(Font font) {
            this.font = font;
            return this;
        }

        public Builder minW(int minW) {
            this.minW = minW;
            return this;
        }

        public Builder maxW(int maxW) {
            this.maxW = maxW;
            return this;
        }

        public Builder minH(int minH) {
            this.minH = minH;
            return this;
        }

        public Builder maxH(int maxH) {
            this.maxH = maxH;
            return this;
        }

        public Builder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder wordFlex(boolean wordFlex) {
            this.wordFlex = wordFlex;
            return this;
        }

        public LineWrapParam build() {
            // At least one source of font information is required; with both null,
            // IllegalArgumentException is thrown.
            if (this.style == null && this.font == null) {
                throw new IllegalArgumentException("style and font both null, missing font information !");
            }
            return new LineWrapParam(this);
        }
    }

    @Override
    public String toString() {
        // The rule is printed as its ordinal, 0, 1 or 2, and style and font are left out.
        return "LineWrapParam{" +
                "text='" + text + '\'' +
                ", rule=" + rule.ordinal() +
                ", minW=" + minW +
                ", maxW=" + maxW +
                ", minH=" + minH +
                ", maxH=" + maxH +
                ", offsetY=" + offsetY +
                ", wordFlex=" + wordFlex +
                '}';
    }
}
