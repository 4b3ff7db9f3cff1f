/*
 * Decides whether a character may end a chunk during line wrapping. It checks configurable symbol
 * sets from an ILineWrapSymbols first, then falls back to fixed Unicode ranges. The symbols must
 * be injected through setProcess before isSplitCharacter or either symbol getter is called,
 * because all three read that field. The shared CHUNK instance holds one symbols field, so each
 * setProcess call on it replaces the symbols for every caller using CHUNK.
 */
package kd.bos.print.core.execute.render.common.linewrap.split;

import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.print.core.execute.render.common.linewrap.ILineWrapSymbols;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapSymbolType;

public class ChunkSplitCharacter implements ITextSplitCharacter {

    /**
     * Shared instance that keeps mutable state, since setProcess stores the symbols on it.
     */
    public static final ITextSplitCharacter CHUNK = new ChunkSplitCharacter();
    private ILineWrapSymbols symbols;

    /**
     * The no-split set is checked before the split sets, so a character listed in both is never a
     * split point. Example: 'A' (0x41) is in no set and returns false at the below-0x2002 test,
     * while '中' (0x4E2D) returns true from the 0x2E80 to 0xD79F range.
     */
    @Override
    public boolean isSplitCharacter(final char current) {
        // 如果是非换行符号
        if (ArrayUtils.contains(symbols.getSymbols(LineWrapSymbolType.NO_SPLIT_SYMBOL), current)) {
            return false;
        }
        // 是否是强换符号
        if (ArrayUtils.contains(symbols.getSymbols(LineWrapSymbolType.SPLIT_SYMBOL), current)
                || ArrayUtils.contains(symbols.getSymbols(LineWrapSymbolType.BEFORE_SYMBOL), current)
                || ArrayUtils.contains(symbols.getSymbols(LineWrapSymbolType.LAST_SYMBOL), current)) {
            return true;
        }
        // 小于0x2002 的字符（含拉丁字母、控制字符等）不分割
        if (current < 0x2002) {
            return false;
        }
        // 0x2002~0x200B 空格类字符
        // 0x2E80~0xD79F 中日韩象形文字、韩文等
        // 0xF900~0xFAFF 中日韩兼容象形文字
        // 0xFE30~0xFE4F 中文竖排标点
        // 0xFF61~0xFF9F 半角片假名及符号
        // 以上范围内的字符都可以分割
        if ((current >= 0x2002 && current <= 0x200b) || (current >= 0x2e80 && current < 0xd7a0)
                || (current >= 0xf900 && current < 0xfb00) || (current >= 0xfe30 && current < 0xfe50)
                || (current >= 0xff61 && current < 0xffa0)) {
            return true;
        }
        // 0xd800~0xdfff 属于Unicode中的代理区，不分割
        // 0xd800~0xdbff 为高位代理区，0xdc00~0xdfff低位代理区
        return false;
    }

    /**
     * Replaces the symbol source read by isSplitCharacter, getBeforeSymbol and getLastSymbol.
     */
    public void setProcess(final ILineWrapSymbols symbols) {
        this.symbols = symbols;
    }

    @Override
    public char[] getBeforeSymbol() {
        return this.symbols.getSymbols(LineWrapSymbolType.BEFORE_SYMBOL);
    }

    @Override
    public char[] getLastSymbol() {
        return this.symbols.getSymbols(LineWrapSymbolType.LAST_SYMBOL);
    }

}
