/*
 * Text field for a time kept as a string, with an optional Integer realValue stored beside it;
 * setValue stores any string, null included, without the base check.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class TimeField extends TextField{

    /**
     * Not among the base properties that Field.copy carries over, so copy sets it explicitly.
     */
    private Integer realValue;

    public TimeField(){
    }

    public TimeField(String value){
        super(value);
    }

    @Override
    public void setValue(String value) {
        this.value=value;
    }

    @Override
    public TimeField copy() {
        TimeField copy= (TimeField) super.copy();
        copy.setRealValue(this.realValue);
        return copy;
    }

    @Override
    public Class<?> getFieldType() {
        return String.class;
    }

    public Integer getRealValue() {
        return realValue;
    }

    public void setRealValue(Integer realValue) {
        this.realValue = realValue;
    }
}
