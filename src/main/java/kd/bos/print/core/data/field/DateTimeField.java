/*
 * Field holding a java.sql.Timestamp; the base exact-class check accepts only Timestamp instances,
 * and the no-arg constructor leaves the value null.
 */
package kd.bos.print.core.data.field;

import java.sql.Timestamp;

import kd.sdk.annotation.SdkPublic;

/**
 * @description: 日期时间字段
 */
@SdkPublic
public class DateTimeField extends Field<Timestamp> {
    public DateTimeField(){

    }

    public DateTimeField(Timestamp value){
        super(value);
    }

    @Override
    public Class<?> getFieldType() {
        return Timestamp.class;
    }

    @Override
    public DateTimeField copy() {
        return (DateTimeField) super.copy();
    }
}
