/*
 * Wraps a String in a TextField and a BigDecimal in a DecimalField; any other value, null
 * included, gives null.
 */
package kd.bos.print.core.data.field;

import java.math.BigDecimal;

/**
 * @description: 字段工厂，用于将基础Java类型封装成字段
 */
public class FieldFactory {

    public static Field create(Object o){
        if (o instanceof String){
            return new TextField((String) o);
        }else if (o instanceof BigDecimal){
            return new DecimalField((BigDecimal) o);
        }
        return null;
    }


}
