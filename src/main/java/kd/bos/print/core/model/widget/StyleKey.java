/*
 * Maps each style property to the string key used to name it, and looks a property up from that
 * key. Most keys follow a prefixed hyphenated pattern such as "font-size" or "border-top-width".
 * from() does a linear, case-sensitive scan over all constants and returns null when nothing
 * matches.
 */
package kd.bos.print.core.model.widget;

public enum StyleKey {
    FONT_NAME("font-name"),
    FONT_SIZE("font-size"),
    FONT_COLOR("font-color"),
    FONT_BOLD("font-bold"),
    FONT_ITALIC("font-italic"),
    /**
     * The key has no "font-" prefix, unlike the other font entries, so lookups must use
     * "underline" and "strikethrough" exactly.
     */
    FONT_UNDERLINE("underline"),
    FONT_STRIKETHROUGH("strikethrough"),
    BACKGROUND("background"),
    FORMAT("format"), // 日期-format,数字-precision
    HORIZONTAL_ALIGN("horizontal-align"),
    VERTICAL_ALIGN("vertical-align"),
    TEXT_WRAP("text-wrap"),
    TEXT_SHRINK("text-shrink"),
    ROTATION("rotation"),
    /**
     * Keys here use "spacing", so "line-space" does not resolve to this constant.
     */
    LINE_SPACE("line-spacing"),
    LINE_SPACE_TYPE("line-spacing-type"),
    WORD_SPACE("word-spacing"),
    PADDING("padding"),
    BORDER_LEFT_WIDTH("border-left-width"),
    BORDER_LEFT_STYLE("border-left-style"),
    BORDER_LEFT_COLOR("border-left-color"),
    BORDER_RIGHT_WIDTH("border-right-width"),
    BORDER_RIGHT_STYLE("border-right-style"),
    BORDER_RIGHT_COLOR("border-right-color"),
    BORDER_TOP_WIDTH("border-top-width"),
    BORDER_TOP_STYLE("border-top-style"),
    BORDER_TOP_COLOR("border-top-color"),
    BORDER_BOTTOM_WIDTH("border-bottom-width"),
    BORDER_BOTTOM_STYLE("border-bottom-style"),
    BORDER_BOTTOM_COLOR("border-bottom-color"),
    BORDER_HORIZONTAL_WIDTH("border-horizontal-width"),
    BORDER_HORIZONTAL_STYLE("border-horizontal-style"),
    BORDER_HORIZONTAL_COLOR("border-horizontal-color"),
    BORDER_VERTICAL_WIDTH("border-vertical-width"),
    BORDER_VERTICAL_STYLE("border-vertical-style"),
    BORDER_VERTICAL_COLOR("border-vertical-color");

    private final String key;

    StyleKey(String key) {
        this.key = key;
    }

    /**
     * A null or unmatched key returns null, because equals against null is false for every
     * constant; callers must handle a null result.
     */
    public static StyleKey from(String key) {
        StyleKey[] values = StyleKey.values();
        for (StyleKey styleKey : values) {
            if (styleKey.key.equals(key)) {
                return styleKey;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }
}
