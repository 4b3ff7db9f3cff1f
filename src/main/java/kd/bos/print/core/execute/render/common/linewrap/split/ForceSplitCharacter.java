/*
 * Treats every character as a split point, so text can break between any two characters; FORCE is
 * a stateless shared instance.
 */
package kd.bos.print.core.execute.render.common.linewrap.split;

/**
 * 将每个字符都认做可分割字符
 */
public class ForceSplitCharacter implements ITextSplitCharacter {

    public static final ITextSplitCharacter FORCE = new ForceSplitCharacter();

    @Override
    public boolean isSplitCharacter(final char current) {
        return true;
    }
}
