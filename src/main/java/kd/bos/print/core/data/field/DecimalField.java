/*
 * Holds a decimal amount for printing, together with formatting metadata: precision, scale,
 * currency symbol and currency code. The value drives sums and ordering. getShowValue chooses what
 * is rendered: a preset display value first, then an empty string for a zero amount when zeros are
 * hidden, and otherwise the raw number. copy carries the four metadata fields over to the clone.
 */
package kd.bos.print.core.data.field;

import java.math.BigDecimal;
import java.math.BigInteger;

import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
/**
 * @description: 小数类型字段
 */
public class DecimalField extends NumberField<DecimalField> {

    //精度
    private int precision;

    //小数位数
    private int scale;

    //币符号
    private String symbol;

    //货币代码
    private String code;



    public DecimalField(){
        this(BigDecimal.ZERO);
    }

    public DecimalField(BigDecimal value){
        super(value);
        // Scale is taken from the initial value's own scale, so new BigDecimal("1.50") gives 2.
        // Later adds and setZero do not update it.
        scale=value.scale();
    }

    @Override
    public Object getShowValue() {
        if (displayVal != null) {
            return displayVal;
        }
        // compareTo is used instead of equals so that a zero with any scale, such as 0.00, still
        // counts as zero.
        if (!isShowZero() && BigDecimal.ZERO.compareTo(getValue()) == 0) {//不显示0值
            return "";
        }
        return value;
    }

    @Override
    public BigDecimal getValue() {
        return (BigDecimal) super.getValue();
    }

    @Override
    public Class<?> getFieldType() {
        return BigDecimal.class;
    }

    @SdkInternal
    public int getPrecision() {
        return precision;
    }
    @SdkInternal
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void add(DecimalField field) {
        this.value=this.getValue().add(field.getValue());
    }

    @Override
    public void addNum(Number number) {
        if (number instanceof BigDecimal){
            // Sums follow BigDecimal scale rules, so 2.25 plus 1.5 gives 3.75 at scale 2. A Double
            // goes through BigDecimal.valueOf, so 0.1 adds exactly 0.1 rather than its binary
            // expansion. Other Number types leave the value unchanged.
            this.value=getValue().add((BigDecimal) number);
        }else if (number instanceof Integer){
            this.value=getValue().add(BigDecimal.valueOf(number.intValue()));
        }else if (number instanceof Long){
            this.value=getValue().add(BigDecimal.valueOf(number.longValue()));
        }else if (number instanceof Double){
            this.value=getValue().add(BigDecimal.valueOf(number.doubleValue()));
        }else if (number instanceof BigInteger){
            this.value=getValue().add(new BigDecimal((BigInteger) number));
        }
    }

    @Override
    public void setZero() {
        this.value= BigDecimal.ZERO;
    }

    @Override
    public int compareTo(DecimalField field) {
        // Ordering ignores scale, so 2.0 and 2.00 compare as equal.
        return this.getValue().compareTo(field.getValue());
    }

    @Override
    public DecimalField copy() {
        DecimalField copy=(DecimalField) super.copy();
        // The four formatting fields are set explicitly on the object returned by super.copy.
        copy.code=this.code;
        copy.precision=this.precision;
        copy.scale=this.scale;
        copy.symbol=this.symbol;
        return copy;
    }
}
