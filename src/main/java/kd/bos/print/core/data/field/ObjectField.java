/*
 * Field holding any object. setValue skips the base exact-class check, which would accept only
 * plain Object instances, so values of any class, and null, are stored as given.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkInternal;

@SdkInternal
/**
 * @description: 普通对象字段
 */
public class ObjectField extends Field<Object> {
    public ObjectField(){

    }

    public ObjectField(Object value){
        super(value);
    }

    @Override
    public void setValue(Object value) {
        this.value=value;
    }

    @Override
    public Class<?> getFieldType() {
        return Object.class;
    }

    @Override
    public ObjectField copy() {
        return (ObjectField) super.copy();
    }
}
