/*
 * Holds an arbitrary-precision whole number as a print data field, sums other fields or plain
 * numbers into it, and orders fields by numeric value. Each sum builds a new BigInteger and stores
 * it in value, because BigInteger is immutable.
 */
package kd.bos.print.core.data.field;

import java.math.BigDecimal;
import java.math.BigInteger;

import kd.sdk.annotation.SdkPublic;

import org.jetbrains.annotations.NotNull;

@SdkPublic
/**
 * @description: 大整型字段
 */
public class BigIntegerField extends NumberField<BigIntegerField> {

    /**
     * Starts at zero so that add and addNum always have a base value to add to.
     */
    public BigIntegerField(){
        this(BigInteger.ZERO);
    }

    public BigIntegerField(BigInteger value){
        super(value);
    }

    @Override
    public Class<?> getFieldType() {
        return BigInteger.class;
    }

    @Override
    public BigInteger getValue() {
        return (BigInteger) super.getValue();
    }

    @Override
    public void add(BigIntegerField field) {
        this.value=getValue().add(field.getValue());
    }

    @Override
    public void addNum(Number number) {
        if (number instanceof BigDecimal){
            // BigDecimal and Double inputs are truncated toward zero before adding, so 2.9 adds 2
            // and -2.9 adds -2.
            this.value=getValue().add(((BigDecimal) number).toBigInteger());
        }else if (number instanceof Integer){
            this.value=getValue().add(BigInteger.valueOf(number.intValue()));
        }else if (number instanceof Long){
            this.value=getValue().add(BigInteger.valueOf(number.longValue()));
        }else if (number instanceof BigInteger){
            this.value=getValue().add((BigInteger) number);
        }else if (number instanceof Double){
            this.value=getValue().add(BigDecimal.valueOf(number.doubleValue()).toBigInteger());
        }
    }

    @Override
    public void setZero() {
        this.value=BigInteger.ZERO;
    }

    @Override
    public int compareTo(@NotNull BigIntegerField field) {
        return getValue().compareTo(field.getValue());
    }

    @Override
    public BigIntegerField copy() {
        return (BigIntegerField) super.copy();
    }
}
