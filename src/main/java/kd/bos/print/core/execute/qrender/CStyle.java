/*
 * Text style whose JSON form is built by values() instead of from its fields. With defJsonIgnore
 * set, every entry equal to its CStyleDefault value is left out, so a style that matches the
 * defaults serializes as an empty object. equal, equals and hashCode always use the full map, so
 * the flag never affects equality.
 */
package kd.bos.print.core.execute.qrender;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 文本样式。defJsonIgnore为true时（默认），JSON中省略与CStyleDefault相同的值；
 * 单元格样式需完整输出，由转换器置为false
 */
public class CStyle implements Serializable {
    private float fontSize;
    private String fontName;
    private String fontColor;
    private String bgColor;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private int lsT;
    private float ls;
    private String align;
    private String padding;
    private String border;
    /**
     * Not one of the values compared or written, so two styles that differ only in this flag are
     * equal.
     */
    private boolean defJsonIgnore = true;

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setStrike(boolean strike) {
        this.strike = strike;
    }

    public int getLsT() {
        return lsT;
    }

    public void setLsT(int lsT) {
        this.lsT = lsT;
    }

    public void setLs(float ls) {
        this.ls = ls;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setDefJsonIgnore(boolean defJsonIgnore) {
        this.defJsonIgnore = defJsonIgnore;
    }

    /**
     * 输出的JSON内容
     */
    @JsonValue
    public Map<String, Object> toJson() {
        // Jackson writes this map in place of the bean fields, and the key order follows values().
        return values(defJsonIgnore);
    }

    /**
     * 没有需要输出的值（CRenderFilter据此省略样式）
     */
    public boolean isAllDefault() {
        // Always false when defaults are not skipped, even if every value matches the defaults.
        return defJsonIgnore && toJson().isEmpty();
    }

    private Map<String, Object> values(boolean skipDefault) {
        // LinkedHashMap keeps the key order fixed, so the JSON fields come out in the same order
        // each time.
        Map<String, Object> map = new LinkedHashMap<>();
        put(map, skipDefault, "fontSize", fontSize, CStyleDefault.getFontSize());
        put(map, skipDefault, "fontName", fontName, CStyleDefault.getFontName());
        put(map, skipDefault, "fontColor", fontColor, CStyleDefault.getFontColor());
        put(map, skipDefault, "bgColor", bgColor, CStyleDefault.getBgColor());
        // Flags count as default only when false, so only true values appear in the reduced
        // output.
        put(map, skipDefault, "bold", bold, false);
        put(map, skipDefault, "italic", italic, false);
        put(map, skipDefault, "underline", underline, false);
        put(map, skipDefault, "strike", strike, false);
        put(map, skipDefault, "lsT", lsT, CStyleDefault.getLineSpaceType());
        put(map, skipDefault, "ls", ls, CStyleDefault.getLineSpace());
        put(map, skipDefault, "align", align, CStyleDefault.getAlign());
        put(map, skipDefault, "padding", padding, CStyleDefault.getPadding());
        // Border has no default value, so it is left out only while it is null.
        put(map, skipDefault, "border", border, null);
        return map;
    }

    private static void put(Map<String, Object> map, boolean skipDefault, String key, Object value, Object def) {
        // Objects.equals compares boxed values, and null equals null, so an unset string matching
        // a null default is left out.
        if (!skipDefault || !Objects.equals(value, def)) {
            map.put(key, value);
        }
    }

    public boolean equal(CStyle cStyle) {
        return cStyle != null && values(false).equals(cStyle.values(false));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CStyle && equal((CStyle) obj);
    }

    @Override
    public int hashCode() {
        // Built from the same full map as equals, so equal styles always have the same hash.
        return values(false).hashCode();
    }
}
