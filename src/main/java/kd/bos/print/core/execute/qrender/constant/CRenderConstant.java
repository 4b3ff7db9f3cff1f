/*
 * Holds the codes written into render nodes: two-digit label text rules, whose first digit is the
 * wrap mode and second the overflow handling, and integer barcode model numbers.
 */
package kd.bos.print.core.execute.qrender.constant;

public class CRenderConstant {

    public static final String Label_NoWrap_NoTruncate = "10";
    public static final String Label_NoWrap_Truncate = "11";
    public static final String Label_NoWrap_Shrink = "13";
    public static final String Label_ForcedWrap_Truncate = "21";
    public static final String Label_ForcedWrap_AdjustH = "22";
    public static final String Label_ForcedWrap_Shrink = "23";
    public static final String Label_AutoWrap_Truncate = "31";
    public static final String Label_AutoWrap_AdjustH = "32";
    public static final String Label_AutoWrap_Shrink = "33";


    /**
     * Barcode model numbers chosen by the barcode converter from the configured type.
     */
    public static final int BARCODE_CODE128 = 20;
    public static final int BARCODE_EAN13 = 13;
    public static final int BARCODE_EAN128 = 16;
    public static final int BARCODE_CODE93 = 25;
}
