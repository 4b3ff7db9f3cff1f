/*
 * Holds a run of text and cuts it into a head that fits one line and a tail, which it returns as a
 * new chunk sharing the same measurer, wrap rule, split manager and flags. split walks the text
 * and measures each code point. It stops at a hard line break or once the width passes minWidth
 * (maxWidth under NoWrap), then picks a cut point from the split, before and last symbol sets.
 * truncate is a width-only cut for text that split could not place. After a cut, calcFlexWidth
 * derives a per-character spacing offset from the width left over. A chunk changes in place, so
 * value and splitPosition shift with every call.
 */
package kd.bos.print.core.execute.render.common.linewrap;

import com.lowagie.text.Utilities;

import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;
import kd.bos.print.core.execute.render.common.linewrap.split.ITextSplitCharacter;

/**
 * <h3>在KDF中，把相对独立的一段文字（包括单词或单字）称为“块”，而每个块有一个样式定义。</h3>
 */
public class TextChunk {

    /**
     *  空格符
     */
    private static final char SPACE_CHAR = ' ';
    /**
     *  空格符
     */
    private static final String SPACE_STRING = " ";
    /**
     *  伸缩系数
     */
    private static final int FLEX_FACTORY = 8;
    /**
     *  伸缩阈值
     */
    private static final float FLEX_THRESHOLD = 0.7f;

    /**
     *  字符分割管理器
     */
    private final ITextSplitCharacter charSplitManage;
    /**
     *  当前内容
     */
    private String value = ""; // TextChunk内容
    /**
     *  是否为硬换行符
     */
    private boolean hardEntry;

    /**
     * 文本测量器
     */
    private final ITextMeasurer measurer;
    /**
     *  换行规则
     */
    private final LineWrapRule lineWrapRule;
    /**
     *  内容分割位置
     */
    private int splitPosition;

    /**
     * When true, calcFlexWidth may set a non-zero flexOffset, though never under NoWrap.
     */
    private final boolean wordFlex;
    /**
     *  偏移量
     */
    private float flexOffset = 0;

    /**
     * 是否去除尾部空格（仅PDF导出时生效）
     */
    private final boolean trimSpace;

    /**
     * 为分割构造器提供支持拷贝方式
     */
    TextChunk(String returnValue, TextChunk chunk) {
        // Copies the settings and the current flexOffset from the source chunk; hardEntry and
        // splitPosition start at their defaults, false and 0, in the new chunk.
        this.value = returnValue;
        this.wordFlex = chunk.wordFlex;
        this.measurer = chunk.measurer;
        this.charSplitManage = chunk.charSplitManage;
        this.lineWrapRule = chunk.lineWrapRule;
        this.flexOffset = chunk.flexOffset;
        // trimSpace is kept only while the current export type is "pdf"; otherwise it is forced
        // off, so trim and trimLastSpace leave text unchanged.
        if ("pdf".equals(ExecuteContext.get().getExpType())) {
            this.trimSpace = chunk.trimSpace;
        } else {
            this.trimSpace = false;
        }
    }

    public TextChunk(String value, ITextMeasurer measurer, LineWrapRule lineWrapRule, ITextSplitCharacter charSplitManage, boolean wordFlex, boolean trimSpace) {
        this.value = value;
        this.wordFlex = wordFlex;
        this.measurer = measurer;
        this.lineWrapRule = lineWrapRule;
        this.charSplitManage = charSplitManage;
        // Same pdf-only rule for trimSpace as in the copy constructor.
        if ("pdf".equals(ExecuteContext.get().getExpType())) {
            this.trimSpace = trimSpace;
        } else {
            this.trimSpace = false;
        }
    }

    /**
     * 将当前的 TextChunk 分割成2块，分割逻辑如下：
     * <ol>
     *     <li>当文本超长时，截断当前TextChunk并创建新的副本</li>
     *     <li>当发生硬换行时，<code>\\r,\\n,\\r\\n</code>，截断当前TextChunk并创建新的副本</li>
     *     <li>当内容未超长，用 {@code length()} 获取整个 k</li>
     *     <li>当内容超长或者发生硬换行时，截断当前TextChunk</li>
     * </ol>
     *
     * @param minWidth 宽度
     * @return 如果未超长返回null，将断开段的chunk返回
     */
    public TextChunk split(float minWidth, float maxWidth) {
        // This chunk keeps the head; the tail past the cut comes back as a new chunk, or null when
        // all of value fits or when NoWrap drops the excess.
        int currentPosition = 0;
        float currentWidth = 0f;
        int length = value.length();
        int lastSplitIndex = 0;
        while (currentPosition < length) {
            char c = value.charAt(currentPosition);

            // Under NoWrap a bare \n is skipped and adds no width, but \r is still handled as a
            // break below.
            if (lineWrapRule == LineWrapRule.NoWrap && c == '\n') {
                currentPosition++;
                continue;
            }
            // 处理硬换行
            if (c == '\r' || c == '\n') {
                // \r\n is consumed as one two-char break and sets hardEntry; a lone \r still cuts
                // with inc 1 but leaves hardEntry false. The break chars stay at the end of this
                // chunk's value.
                int inc = 1;
                if (c == '\r' && currentPosition + 1 < length) {
                    if (value.charAt(currentPosition + 1) == '\n') {
                        inc = 2;
                        hardEntry = true;
                    }
                } else if (c == '\n') {
                    hardEntry = true;
                }
                String returnValue = value.substring(currentPosition + inc);
                value = value.substring(0, currentPosition + inc);
                //当换行符时splitPosition位置不断向后移动到最新换行符后
                splitPosition = currentPosition + inc;
                calcFlexWidth(minWidth);
                return new TextChunk(returnValue, TextChunk.this);
            }

            // 按代理对表达Char位数处理
            // 返回一个代码点，其中高/第一字符是 Unicode 高代理项（\ud800-\udbff 中的值），低/第二个字符是Unicode 低代理项（\udc00-\udfff 中的值）。
            boolean surrogate = Utilities.isSurrogatePair(value, currentPosition);
            // A surrogate pair is measured as one code point; the index moves onto the low half
            // further down, so the checks after that read the low surrogate.
            if (surrogate) {
                currentWidth += measurer.charWidth(Utilities.convertToUtf32(value.charAt(currentPosition), value.charAt(currentPosition + 1)));
            } else {
                currentWidth += measurer.charWidth(c);
            }
//            字符不在lineInLast中时，记录当前所在位置
            if (!ArrayUtils.contains(getLineInLast(), c)) {
                // lastSplitIndex is the latest position holding a char outside the last symbol
                // set, where the backward search below starts.
                lastSplitIndex = currentPosition;
            }


            if (surrogate) {
                currentPosition++;
            }
//            超长需要处理
            if (lineWrapRule == LineWrapRule.NoWrap) {
                // Under NoWrap the excess past maxWidth is dropped: value is cut back to the
                // pending splitPosition, which is 0 (empty text) in a new chunk with no split char
                // seen yet.
                if (currentWidth > maxWidth) {
                    value = trim(value.substring(0, splitPosition));
                    flexOffset = 0;
                    return null;
                }
            } else if (currentWidth > minWidth) {
                // 当前符号是lineInLast中的内容，往前找可以分割的内容
                if (ArrayUtils.contains(getLineInLast(), value.charAt(currentPosition))) {
                    for (int j = lastSplitIndex; j >= 0; j--) {
                        if (charSplitManage.isSplitCharacter(value.charAt(j))) {
                            // 判断符号在lineInBefore内，结束循环，找前一个
                            if (!ArrayUtils.contains(getLineInBefore(), value.charAt(j)) && !ArrayUtils.contains(getLineInLast(), value.charAt(j + 1))) {
//                                找到的是前一个字符，因此要+1
                                splitPosition = j + 1;
                            } else {
                                splitPosition = j;
                            }
                            break;
                        }
                    }
                }
                // 当前符号是lineInBefore中的内容，与splitPosition前一个符号相连接
                else if (splitPosition > 0 && ArrayUtils.contains(getLineInBefore(), value.charAt(splitPosition - 1))
                        && !ArrayUtils.contains(getLineInBefore(), value.charAt(splitPosition))) {
                    splitPosition--;
                } else {
                    // 当前分割符
                    if (charSplitManage.isSplitCharacter(value.charAt(currentPosition))) {
                        splitPosition = currentPosition;
                    }
                }
                // Any overflow outside NoWrap ends the scan here, so currentPosition stays below
                // length.
                break;
            }
            // 如果现在有可能换行的符号，那么将changePositon放在下一个字符
            if (charSplitManage.isSplitCharacter(value.charAt(currentPosition))) {
                splitPosition = currentPosition + 1;
            }
            currentPosition++;
        }
//        如果当前内容未超长，用 {@code length()} 获取整个 k
        if (currentPosition == length) {
            splitPosition = length;
            calcFlexWidth(minWidth);
            return null;
        }
//        在超长的情况下，找不到合适的分割内容，当前内容全部移入新的TextChunk
        if (splitPosition < 0) {
            String returnValue = value;
            value = "";
            flexOffset = 0;
            return new TextChunk(returnValue, TextChunk.this);
        }
        // With splitPosition still 0 the head is empty and the whole text is returned, which
        // TextLine.addChunk handles with truncate. Only the head has trailing blanks trimmed.
        String returnValue = value.substring(splitPosition);
        value = value.substring(0, splitPosition);
        value = trim(value);
        calcFlexWidth(minWidth);
        return new TextChunk(returnValue, TextChunk.this);
    }

    /**
     * 计算偏移量
     *
     * @param minWidth 宽度
     */
    private void calcFlexWidth(float minWidth) {
        // flexOffset is left unchanged when wordFlex is off or the rule is NoWrap.
        if (!wordFlex || lineWrapRule == LineWrapRule.NoWrap) {
            return;
        }
        float splitChunkWidth = measurer.stringWidth(value);
        // An empty head gets no offset.
        if (value.length() < 1) {
            flexOffset = 0;
        } else {
            // The unused width is spread over length + 1 gaps, only when the text fills more than
            // FLEX_THRESHOLD of minWidth, and capped at textWidth / ((length + 1) * FLEX_FACTORY).
            // Example: minWidth 100, width 80, 9 chars: 20 / 10 = 2, usage 0.8, cap 80 / 80 = 1,
            // so flexOffset is 1.
            float bankWidth = minWidth - splitChunkWidth;
            flexOffset = (bankWidth) / (value.length() + 1);
            float usedRate = splitChunkWidth / minWidth;
            if (usedRate > FLEX_THRESHOLD) {
                flexOffset = Math.min(flexOffset, splitChunkWidth / ((value.length() + 1) * FLEX_FACTORY));
            } else {
//                宽度使用率未超过阈值时不使用偏移量
                flexOffset = 0;
            }
        }
    }

    /**
     * 将 String.trim 改写
     * 针对空格和制表符
     *
     * @param string 原始字符串
     * @return 去除尾部空格和制表符的字符串
     */
    private String trim(String string) {
        // Without trimSpace, i.e. outside pdf export, the string is returned unchanged.
        if (!trimSpace) {
            return string;
        }
        // Strips every trailing space or tab one char at a time, so an all-blank string becomes
        // empty.
        while (string.endsWith(SPACE_STRING) || string.endsWith("\t")) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * 获取总长度
     *
     * @return length
     */
    public int length() {
        return value.length();
    }

    /**
     * 去除末尾的一个空格
     */
    void trimLastSpace() {
        // Drops one trailing space at most, and never empties a one-char value.
        if (trimSpace && value.length() > 1 && value.endsWith(SPACE_STRING)) {
            value = value.substring(0, value.length() - 1);
        }
    }

    /**
     * 按字符形式分割，切断结果返回
     *
     * @param width 宽
     * @return 切断结果
     */
    TextChunk truncate(float width) {
        // Cuts by width alone and ignores the split and symbol sets.
        int currentPosition = 0;
        // 当前长度
        float currentWidth = 0;
        // 宽度不足一个空格时，只保留首个字符
        if (width < measurer.charWidth(32)) {
            // Needs a non-empty value, since substring(0, 1) fails on an empty string.
            String returnValue = value.substring(1);
            value = value.substring(0, 1);
            return new TextChunk(returnValue, TextChunk.this);
        }
        int length = value.length();
        boolean surrogate = false;
        // 整体寻找可分割部分
        while (currentPosition < length) {
            surrogate = Utilities.isSurrogatePair(value, currentPosition);
            if (surrogate) {
                currentWidth += measurer.charWidth(Utilities.convertToUtf32(value, currentPosition));
            } else {
                currentWidth += measurer.charWidth(value.charAt(currentPosition));
            }
            if (currentWidth > width) {
                break;
            }
//            代理对占两个char，额外前进一位
            if (surrogate) {
                currentPosition++;
            }
            currentPosition++;
        }
//        如果最终寻找所得位置现在等于整体长度，则不需要截断
        if (currentPosition == length) {
            // Null leaves this chunk whole.
            return null;
        }
//        存在一个找不到合适的尺寸，那么分割位置最小为1
        if (currentPosition == 0) {
            // A first code point wider than width is still kept, two chars for a surrogate pair,
            // so each call keeps at least one code point.
            currentPosition = 1;
            if (surrogate) {
                currentPosition++;
            }
        }
        String returnValue = value.substring(currentPosition);
        value = value.substring(0, currentPosition);
        return new TextChunk(returnValue, TextChunk.this);
    }

    /**
     * 转字符串
     *
     * @return 内容
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * 获取内部伸缩系数偏移量
     *
     * @return 内部伸缩系数偏移量
     */
    public float getFlexOffset() {
        return flexOffset;
    }

    /**
     * Read from the split manager on each call; split consults it per character.
     */
    public char[] getLineInLast() {
        return charSplitManage.getLastSymbol();
    }

    public char[] getLineInBefore() {
        return charSplitManage.getBeforeSymbol();
    }

    public static char getSpaceChar() {
        return SPACE_CHAR;
    }

    /**
     * True only after split consumed a \r\n break, or a \n outside NoWrap, in this chunk.
     */
    public boolean isHardEntry() {
        return hardEntry;
    }

    /**
     * Measures the current value on each call, so it reflects the latest cut.
     */
    public float getTextWidth() {
        return measurer.stringWidth(value);
    }
}
