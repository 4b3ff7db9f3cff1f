/*
 * Contract for deciding split points in line wrapping; implementations that do not override the
 * symbol getters report empty before and last symbol arrays.
 */
package kd.bos.print.core.execute.render.common.linewrap.split;

/**
 * 可分割字符的判断<br>
 */
@FunctionalInterface
public interface ITextSplitCharacter {

    boolean isSplitCharacter(char current);

    default char[] getBeforeSymbol() {
        return new char[0];
    }

    default char[] getLastSymbol() {
        return new char[0];
    }

}
