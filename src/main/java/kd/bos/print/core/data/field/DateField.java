/*
 * Field holding a java.util.Date; the base setValue accepts only values whose class is exactly
 * Date, so subclasses such as Timestamp are rejected.
 */
package kd.bos.print.core.data.field;

import java.util.Date;

import kd.sdk.annotation.SdkPublic;

/**
 * @description: 日期字段
 */
@SdkPublic
public class DateField extends Field<Date> {
    public DateField(){

    }

    public DateField(Date value){
        super(value);
    }



    @Override
    public Class<?> getFieldType() {
        return Date.class;
    }

    @Override
    public DateField copy() {
        return (DateField) super.copy();
    }
}
