/*
 * Abstract base for numeric fields that can be summed in place with add and addNum, reset with
 * setZero, and compared with their own subtype T. Each subclass returns its concrete type from
 * getFieldType for the base exact-class check. showZero records whether a zero should be shown.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public abstract class NumberField<T> extends Field<Number> implements Comparable<T> {

    //是否显示0
    private boolean showZero=Boolean.TRUE;

    public NumberField(){

    }

    public NumberField(Number value){
        super(value);
    }


    @Override
    public Number getValue() {
        return (Number) super.getValue();
    }

    @Override
    public Class<?> getFieldType() {
        return Number.class;
    }

    public boolean isShowZero() {
        return showZero;
    }

    public void setShowZero(boolean showZero) {
        this.showZero = showZero;
    }

    public abstract void add(T field);
    public abstract void addNum(Number number);

    public abstract void setZero();

    /**
     * showZero is not among the properties the base copy carries over, so it is copied here.
     */
    @Override
    public NumberField copy() {
        NumberField copy=(NumberField) super.copy();
        copy.showZero=this.showZero;
        return copy;
    }
}
