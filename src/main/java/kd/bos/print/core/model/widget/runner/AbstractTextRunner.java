/*
 * Base for text widget runners, adding value helpers. Blank values collapse to the shared null
 * field. Numbers are converted to BigDecimal from common types, then formatted with an optional
 * minimum scale and optional trimming of trailing zeros.
 */
package kd.bos.print.core.model.widget.runner;

import java.math.BigDecimal;
import java.math.BigInteger;

import kd.bos.entity.format.FormatFactory;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.FormatTypes;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.util.StringUtils;

/**
 * description: 文本类控件执行器 <br>
 */
public abstract class AbstractTextRunner<T extends AbstractPrintWidget> extends AbstractRunner<T> {

    /**
     * 输出格式化
     *
     */
    protected Field formatOutputValue(Field outputValue) {
        if (outputValue == null) {
            return NullField.get();
        }

        Object value = outputValue.getValue();
        // Null, a NullField, a null value or whitespace-only text all become NullField; anything
        // else is returned as the same object.
        if (outputValue instanceof NullField || value == null || StringUtils.isBlank(value.toString())) {
            return NullField.get();
        }

        return outputValue;
    }

    /**
     * 格式化数字
     *
     */
    protected String formatNumber(BigDecimal value, NumberFormatObject numberformatObj, boolean ignoreTailZero, int scale) {
        FormatObject formatObject = new FormatObject();
        // -1 keeps the value's own scale, e.g. 1.50 keeps two digits; the result is written onto
        // the format object passed in.
        if (scale == -1) {
            scale = value.scale();
        }
        numberformatObj.setMinimumFractionDigits(scale);
        formatObject.setNumberFormat(numberformatObj);
        String num = FormatFactory.get(FormatTypes.Number).getFormat(formatObject).format(value);
        if (ignoreTailZero && num.contains(".")) {
            String suffix = "";
            // A trailing ")" is set aside so the zeros before it can be trimmed and is then put
            // back: "(1.500)" gives "(1.5)", and "2.000" gives "2".
            if (num.endsWith(")")) {
                suffix = ")";
                num = num.substring(0, num.length() - 1);
            }
            num = num.replaceAll("0+?$", "");
            num = num.replaceAll("[.]$", "");
            num = num + suffix;
        }

        return num;
    }

    /**
     * BigDecimal转换
     *
     */
    protected BigDecimal toBigDecimal(Object value) {
        // Null, types not listed below, and text that fails to parse all give zero; other Number
        // types go through double, so a float 0.1 becomes 0.10000000149011612.
        BigDecimal ret = BigDecimal.ZERO;
        if (value instanceof BigDecimal) {
            ret = (BigDecimal) value;
        } else if (value instanceof String) {
            try {
                ret = new BigDecimal(((String) value).trim());
            } catch (Exception e) {
                ret = BigDecimal.ZERO;
            }
        } else if (value instanceof Integer) {
            ret = new BigDecimal(((Integer) value).intValue());
        } else if (value instanceof BigInteger) {
            ret = new BigDecimal((BigInteger) value);
        } else if (value instanceof Long) {
            ret = new BigDecimal(((Long) value).longValue());
        } else if (value instanceof Number) {
            ret = BigDecimal.valueOf(((Number) value).doubleValue());
        }
        return ret;
    }
}
