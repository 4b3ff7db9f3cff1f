/*
 * Holds the default label style values as static fields read through static getters: font name,
 * font colour, alignment, padding, background colour, font size and line spacing.
 */
package kd.bos.print.core.execute.qrender;

public class CStyleDefault {
    private static String fontName="宋体";
    private static String fontColor="#000000";
    private static String align="1;2";
    private static String padding="2";
    private static String bgColor="#ffffff";
    private static float fontSize=9;
    private static float lineSpace=1;
    private static int lineSpaceType=1;

    public static String getFontName() {
        return fontName;
    }

    public static String getFontColor() {
        return fontColor;
    }

    public static String getAlign() {
        return align;
    }

    public static String getPadding() {
        return padding;
    }

    public static String getBgColor() {
        return bgColor;
    }

    public static float getFontSize() {
        return fontSize;
    }

    public static float getLineSpace() {
        return lineSpace;
    }

    public static int getLineSpaceType() {
        return lineSpaceType;
    }

    /**
     * Line spacing is the only default with a setter; because the field is static, a change
     * affects every later reader in the same JVM.
     */
    public static void setLineSpace(float lineSpace) {
        CStyleDefault.lineSpace = lineSpace;
    }
}
