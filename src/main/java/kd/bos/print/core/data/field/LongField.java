/*
 * Long number field that starts at 0L, adds other LongFields or any Number into itself with long
 * arithmetic, and compares by value.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkPublic;

import org.jetbrains.annotations.NotNull;

@SdkPublic
/**
 * @description: 长整型字段
 */
public class LongField extends NumberField<LongField> {

    public LongField(){
        this(0L);
    }

    public LongField(Long value){
        super(value);
    }

    @Override
    public Class<?> getFieldType() {
        return Long.class;
    }

    @Override
    public Long getValue() {
        return super.getValue().longValue();
    }

    @Override
    public void add(LongField field) {
        long value=this.getValue();
        this.setValue(value+field.getValue());
    }

    /**
     * The argument is converted with longValue, which drops any fraction: 10 plus 1.5 gives 11.
     */
    @Override
    public void addNum(Number number) {
        long value=this.getValue();
        this.setValue(value+number.longValue());
    }

    @Override
    public void setZero() {
        // The literal must be 0L and not 0, so the stored value stays a Long rather than an
        // Integer.
        this.value=0L;
    }

    @Override
    public int compareTo(@NotNull LongField field) {
        return this.getValue().compareTo(field.getValue());
    }

    @Override
    public LongField copy() {
        return (LongField) super.copy();
    }
}
