/*
 * Lists the text formats for printed values, each holding a format name that getType returns.
 */
package kd.bos.print.core.plugin.event.bo.propenum;

/**
 * 文本格式
 */

public enum TextFormatEnum {
    NORMAL("Text"),
    NUMBER("Number"),
    AMOUNT("Amount"),
    DATE("Date"),
    TIME("Time");

    private String type;

    private TextFormatEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
