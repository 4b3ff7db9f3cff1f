/*
 * Text field of type String whose value is never null, since setValue stores null as an empty
 * string.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkPublic;

/**
 * @description: 文本字段
 */
@SdkPublic
public class TextField extends Field<String> {

    public TextField() {
        this("");
    }

    public TextField(String value) {
        super(value);
    }

    // 空值按空串保存
    @Override
    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public Class<?> getFieldType() {
        return String.class;
    }

    @Override
    public TextField copy() {
        // Narrows the return type of the parent's copy to TextField.
        return (TextField) super.copy();
    }
}
