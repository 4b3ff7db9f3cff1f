/*
 * Wraps a print text element for plugins and forwards every read and write straight to the
 * element: its identity, data binding, output value and text, style, visibility and number
 * formatting. Changes therefore act on the element being printed. Enum-typed options are turned
 * into the element's own type codes before they are set.
 */
package kd.bos.print.core.plugin.event.bo;

import java.io.Serializable;

import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.model.widget.PWText;
import kd.bos.print.core.model.widget.StyleKey;
import kd.bos.print.core.plugin.event.bo.propenum.NegativeTypeEnum;
import kd.bos.print.core.plugin.event.bo.propenum.TextFormatEnum;
import kd.sdk.annotation.SdkPublic;

/**
 * 插件可操作的文本(及单元格)：值、绑定、样式和格式
 */
@SdkPublic
public class PWTextBo implements Serializable {

    private final PWText text;

    public PWTextBo(PWText text) {
        this.text = text;
    }

    public String getId() {
        return text.getId();
    }

    public String getKey() {
        return text.getKey();
    }

    public String getDatasource() {
        return text.getDatasource();
    }

    public String getBindField() {
        return text.getBindField();
    }

    /**
     * 重新绑定数据源和字段
     */
    public void bindField(String dataSource, String field) {
        // The source is set first, then the field. A null argument is passed on to the element as
        // is.
        text.setDatasource(dataSource);
        text.setBindField(field);
    }

    public Field getOutputValue() {
        return text.getOutputValue();
    }

    public void setOutputValue(Field value) {
        text.setOutputValue(value);
    }

    public String getOutputText() {
        return text.getOutputText();
    }

    public void setOutputText(String outputText) {
        text.setOutputText(outputText);
    }

    /**
     * @see StyleKey
     */
    public void setStyle(StyleKey styleKey, Object value) {
        // Stored as a generic property under the style key's string key; the value's type is not
        // checked here.
        text.setProperty(styleKey.getKey(), value);
    }

    public void setHidden(boolean hidden) {
        text.setHide(hidden);
    }

    public void setTextFormat(TextFormatEnum textFormat) {
        // A null enum passes null to the element; otherwise the enum's type code is passed.
        // setNegativeType below follows the same rule.
        text.setTextFormat(textFormat == null ? null : textFormat.getType());
    }

    public void setNegativeType(NegativeTypeEnum negativeType) {
        text.setNegativeType(negativeType == null ? null : negativeType.getType());
    }

    public void setFormat(String format) {
        text.setFormat(format);
    }

    public void setPrecision(int precision) {
        // The precision is passed on as is, with no range check here.
        text.setPrecision(precision);
    }

    public void setThousandSplit(boolean thousandSplit) {
        text.setThousandSplit(thousandSplit);
    }

    public void setShowRedNegative(boolean showRedNegative) {
        text.setShowRedNegative(showRedNegative);
    }

    public void setShowPercentage(boolean showPercentage) {
        text.setShowPercentage(showPercentage);
    }

    public void setIgnoreZero(boolean ignoreZero) {
        text.setIgnoreZero(ignoreZero);
    }
}
