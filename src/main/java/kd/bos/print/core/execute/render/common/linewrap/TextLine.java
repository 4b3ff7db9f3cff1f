/*
 * Fills one line with a single chunk: addChunk asks the chunk to split at minWidth (maxWidth under
 * NoWrap), keeps the head as the line's content and gives the tail back to the caller for the next
 * line. When split leaves an empty head on an empty line, it falls back to a width-only truncate
 * so the line still gets some text. Text and hard-break state are read from the stored chunk.
 */
package kd.bos.print.core.execute.render.common.linewrap;

import kd.bos.print.core.ctrl.kdf.util.style.Style;

/**
 * <h3>管理一行内块</h3>
 * <p>
 * 根据所需要的宽参数、将多个块整合到同一行内。其中每个块是独立的个体”chunk“。
 * </p>
 */
public class TextLine {

    /**
     * <p>
     * 这一行内的chunk，即连续的2个TextLine存在联接关系，隐式连续；
     * 但相邻的2个TextChunk不存在联接关系。
     * </p>
     */
    private TextChunk lineChunk;
    /**
     * 常规分割宽度
     */
    private final float minWidth;
    /**
     * 兜底宽度
     */
    private final float maxWidth;

    public TextLine(float minWidth, float maxWidth, Style style) {
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    /**
     * 向当前行中加入一个chunk，当和原有lineChunk长度溢出时做分割
     * 用来扩大当前行的chunk
     *
     * @param chunk 要加入的chunk
     * @return 如果现有chunk和原有lineChunk溢出，
     * 则返回拆分后溢出的部分chunk，否则返回null
     */
    public TextChunk addChunk(TextChunk chunk) {
        // Null or empty input leaves the line as it is and returns no overflow.
        if (chunk == null || "".equals(chunk.toString())) {
            return null;
        }
        // Under NoWrap split returns null and the excess is dropped. If the head is empty while
        // the line already has a chunk, the whole overflow is returned untouched.
        TextChunk overflow = chunk.split(minWidth, maxWidth);
        // A non-empty head replaces any earlier chunk; when something overflowed, one trailing
        // space is removed (pdf only).
        if (chunk.length() > 0) {
            if (overflow != null) {
                chunk.trimLastSpace();
            }
            this.lineChunk = chunk;
        } else if (lineChunk == null && overflow != null) {
            // chunk暂时为后半，overflow为实际使用对象
            chunk = overflow;
            // split found no cut and the line is empty, so the whole text sits in overflow and is
            // cut by width alone; e.g. a long unbroken word yields as many chars as fit in
            // minWidth, at least one.
            overflow = chunk.truncate(minWidth);
            if (chunk.length() > 0) {
                lineChunk = chunk;
            } else {
                // If truncation left the head empty, the overflow becomes the line and nothing is
                // returned.
                if (overflow != null) {
                    lineChunk = overflow;
                }
                overflow = null;
            }
        }
//        如果要被加的chunk存在被拆分，则返回被拆分出的chunk，
//        否则返回null
        return overflow;
    }

    public TextChunk getCurrentChunk() {
        return lineChunk;
    }

    public boolean isHardEntry() {
        // An empty line reports no hard break.
        if (lineChunk != null) {
            return lineChunk.isHardEntry();
        }
        return false;
    }

    @Override
    public String toString() {
        if (lineChunk == null) {
            return "";
        } else {
            return lineChunk.toString();
        }
    }

    public boolean isEmpty() {
        return lineChunk == null;
    }
}
