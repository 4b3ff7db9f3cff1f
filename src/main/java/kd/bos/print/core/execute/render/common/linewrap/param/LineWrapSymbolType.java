/*
 * Names four categories of characters that govern where text may or may not be broken.
 */
package kd.bos.print.core.execute.render.common.linewrap.param;

public enum LineWrapSymbolType {
    /**
     * 位于行首不换行字符
     */
    BEFORE_SYMBOL,
    /**
     * 位于行尾不换行字符
     */
    LAST_SYMBOL,
    /**
     * 可分割符号
     */
    SPLIT_SYMBOL,
    /**
     * 硬性不可继续分割符号
     */
    NO_SPLIT_SYMBOL,
}
