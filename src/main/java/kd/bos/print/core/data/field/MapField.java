/*
 * Field holding a Map. setValue is overridden because no map's class equals the Map interface, so
 * the base exact-class check would reject every value; null is accepted here too.
 */
package kd.bos.print.core.data.field;

import java.util.Map;

import kd.sdk.annotation.SdkInternal;

@SdkInternal
/**
 * @description: map类型字段
 */
public class MapField extends Field<Map> {
    public MapField(){

    }

    public MapField(Map value){
        super(value);
    }

    @Override
    public Class<?> getFieldType() {
        return Map.class;
    }


    @Override
    public void setValue(Map value) {
        this.value=value;
    }

    @Override
    public MapField copy() {
        return (MapField) super.copy();
    }
}
