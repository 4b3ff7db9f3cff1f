/*
 * Integer number field that starts at 0, adds other IntegerFields or any Number into itself, and
 * orders by numeric value.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkPublic;

import org.jetbrains.annotations.NotNull;

@SdkPublic
/**
 * @description: 整型字段
 */
public class IntegerField extends NumberField<IntegerField> {

    public IntegerField(){
        this(0);
    }

    public IntegerField(Integer value){
        super(value);
    }

    @Override
    public Class<?> getFieldType() {
        return Integer.class;
    }

    @Override
    public Integer getValue() {
        return super.getValue().intValue();
    }

    /**
     * Uses int arithmetic, so a sum past Integer.MAX_VALUE wraps to a negative number; the boxed
     * result passes setValue's exact Integer check.
     */
    @Override
    public void add(IntegerField field) {
        int value=this.getValue();
        value+=field.getValue().intValue();
        this.setValue(value);
    }

    @Override
    public void addNum(Number number) {
        int value=this.getValue().intValue();
        this.setValue(value+number.intValue());
    }

    @Override
    public void setZero() {
        // Writes the field directly instead of going through setValue.
        this.value=0;
    }

    @Override
    public int compareTo(@NotNull IntegerField field) {
        return this.getValue().compareTo(field.getValue());
    }

    @Override
    public IntegerField copy() {
        return (IntegerField)super.copy();
    }
}
