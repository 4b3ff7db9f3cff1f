/*
 * String field whose value is an image key or URL, with optional image bytes; null values are
 * stored as empty strings.
 */
package kd.bos.print.core.data.field;

import kd.sdk.annotation.SdkPublic;

/**
 * @description: 图片字段，值为图片key或url，可附带图片内容
 */
@SdkPublic
public class ImageField extends Field<String> {

    // 图片内容
    private byte[] imageByte;

    public ImageField() {
        // The default value is an empty string, not null.
        this("");
    }

    public ImageField(String value) {
        super(value);
    }

    public ImageField(String value, byte[] imageByte) {
        super(value);
        this.imageByte = imageByte;
    }

    @Override
    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public Class<?> getFieldType() {
        return String.class;
    }

    public byte[] getImageByte() {
        return imageByte;
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }

    @Override
    public ImageField copy() {
        ImageField copy = (ImageField) super.copy();
        // The copy receives the same byte array reference, not a clone, so changing the array's
        // contents affects both fields.
        copy.setImageByte(this.imageByte);
        return copy;
    }
}
