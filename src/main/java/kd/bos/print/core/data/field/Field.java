/*
 * Abstract base for all print data fields: a typed value plus display text, a desensitize flag, a
 * format and a time zone. Subclasses declare getFieldType, and the base setValue accepts only
 * values of exactly that class, so subclasses whose type is an interface or a general type
 * override setValue. getShowValue prefers the display text over the raw value, and toString
 * follows it. copy rebuilds a field of the same class by reflection.
 */
package kd.bos.print.core.data.field;

import java.io.Serializable;
import java.util.TimeZone;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.print.core.exception.FieldIllegalException;
import kd.sdk.annotation.SdkPublic;

/**
 * @description: 本组件所有字段的基类，所有字段都继承于此
 */
@SdkPublic
public abstract class Field<T> implements Serializable {

    //字段值
    protected T value;

    /**
     * Text shown in place of the value whenever it is non-null; see getShowValue.
     */
    protected String displayVal;

    //脱敏
    protected boolean desensitive;

    //given user defined format
    protected String format;

    //时区
    private TimeZone timeZone = null;

    public boolean isDesensitive() {
        return desensitive;
    }

    public void setDesensitive(boolean desensitive) {
        this.desensitive = desensitive;
    }

    public Field() {
    }

    /**
     * Calls setValue, which subclasses may override; such overrides run before the subclass's own
     * field initializers.
     */
    public Field(T value) {
        setValue(value);
    }

    /**
     * @return 字段类型
     */
    public abstract Class<?> getFieldType();

    public T getValue() {
        return value;
    }

    public boolean showDisplayVal() {
        return displayVal != null;
    }

    public Object getShowValue() {
        if (displayVal != null) {
            return displayVal;
        }
        return value;
    }

    public void setValue(T value) {
        // Compares exact classes, not instanceof: IntegerField, typed Integer, accepts Integer 5,
        // but a field typed Number would reject it. The value must be non-null, since getClass is
        // called on it.
        if (value.getClass() == getFieldType()) {
            this.value = value;
        } else {
            throw new FieldIllegalException(ResManager.loadKDString("数据类型不符合。", "Field_0", "bos-print-core", new Object[0]));
        }
    }

    public String getDisplayVal() {
        return displayVal;
    }

    public void setDisplayVal(String displayVal) {
        this.displayVal = displayVal;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String toString() {
        Object showValue = null;
        // Falls back to Object.toString when both the display text and the value are null.
        if ((showValue = getShowValue()) != null) {
            return showValue.toString();
        }
        return super.toString();
    }

    // copy this field.
    public Field<T> copy() {
        // Needs a public no-arg constructor. The value is passed by reference, so the copy and the
        // original share a mutable value. Any reflection or setValue failure comes out as
        // KDBizException carrying the original message.
        Field<T> newField = null;
        try {
            newField = (Field<T>) getClass().newInstance();
            newField.setValue(this.value);
            newField.setDisplayVal(this.displayVal);
            newField.setDesensitive(this.desensitive);
            newField.setFormat(this.format);
            newField.setTimeZone(this.timeZone);
            return newField;
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
