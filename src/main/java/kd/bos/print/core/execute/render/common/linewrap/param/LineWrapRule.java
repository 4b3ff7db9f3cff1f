/*
 * Lists the three wrapping modes and maps numeric rule codes onto them.
 */
package kd.bos.print.core.execute.render.common.linewrap.param;

public enum LineWrapRule {

    /**
     * 块行
     */
    ChunkLine,
    /**
     * 强制换行
     */
    ForceLine,
    /**
     * 无换行
     */
    NoWrap;

    /**
     * Codes 2 and 3 both give NoWrap, other codes outside 0 to 2 fall back to ChunkLine, and 0 and
     * 1 map by ordinal to ChunkLine and ForceLine.
     */
    public static LineWrapRule getRule(int lineWrapRule) {
        if (lineWrapRule == 2 || lineWrapRule == 3) {
            return NoWrap;
        }
        if (lineWrapRule < 0 || lineWrapRule >= LineWrapRule.values().length) {
            return ChunkLine;
        }
        return LineWrapRule.values()[lineWrapRule];
    }
}
