/*
 * Static string helpers for the print core: null-safe emptiness and equality checks, parsing a
 * delimited string into floats, repeating text, joining numeric arrays with a separator, and UTF-8
 * encoding. The methods keep no state, so they can be called in any order.
 */
package kd.bos.print.core.ctrl.common.util;

import java.io.UnsupportedEncodingException;

public class StringUtil {
    public static final String RETURN = "\r\n";
    public static final String EMPTY_STRING = "";

    /**
     * 判断字符串是否为空
     */
    final public static boolean isEmptyString(String string) {
        // A null reference and a zero-length string both count as empty; whitespace-only text such
        // as " " does not.
        if (string == null || string.length() == 0)
            return true;
        return false;
    }

    /**
     * 判断字符串是否相等
     */
    final public static boolean equals(String s1, String s2) {
        // Two nulls compare equal, and a null against a non-null string gives false instead of
        // throwing.
        if (null == s1) {
            return null == s2;
        }
        return s1.equals(s2);
    }

    final public static boolean equalsIgnoreCase(String s1, String s2) {
        if (null == s1) {
            return null == s2;
        }
        return s1.equalsIgnoreCase(s2);
    }

    // 将字符串转换为浮点数组，dlmt为分隔符号
    public static float[] str2FloatArray(String str, String dlmt) {
        // Null or whitespace-only input yields an empty array instead of a parse error.
        if (str == null || str.trim().length() <= 0)
            return new float[0];

        // dlmt is a regular expression for String.split, so "." or "|" must be escaped; for
        // example "1, 2.5" split on "," gives [1.0, 2.5], and a non-numeric piece throws
        // NumberFormatException.
        String[] ss = str.split(dlmt);
        int l = ss.length;
        float[] vals = new float[l];
        for (int i = 0; i < l; i++)
            vals[i] = Float.parseFloat(ss[i].trim());
        return vals;
    }

    // 传入一个常量值，和重复数量，返回这个常量重复组合而成的string
    public static String makeRepeatString(String pText, int pNum) {

        StringBuilder sb = new StringBuilder();

        // Zero or negative pNum gives an empty string; "ab" with 3 gives "ababab".
        for (int i = 0; i < pNum; i++) {
            sb.append(pText);
        }
        return sb.toString();
    }

    public static String array2String(int[] array, String split) {
        // Null or empty arrays return null, not an empty string.
        if (array == null || array.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int size = array.length;
        int i;
        // The separator follows every element except the last; the loop leaves i at size-1 so the
        // final element is appended alone, e.g. [1,2,3] with "," gives "1,2,3".
        for (i = 0; i < size - 1; i++) {
            sb.append(String.valueOf(array[i])).append(split);
        }
        sb.append(String.valueOf(array[i]));
        return sb.toString();
    }

    public static String array2String(double[] array, String split) {
        if (array == null || array.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int size = array.length;
        int i;
        for (i = 0; i < size - 1; i++) {
            sb.append(String.valueOf(array[i])).append(split);
        }
        sb.append(String.valueOf(array[i]));
        return sb.toString();
    }

    public static String array2String(float[] array, String split) {
        if (array == null || array.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int size = array.length;
        int i;
        for (i = 0; i < size - 1; i++) {
            sb.append(String.valueOf(array[i])).append(split);
        }
        sb.append(String.valueOf(array[i]));
        return sb.toString();
    }

    /**
     * 获得该字符串的UTF-8字节数组
     */
    public static byte[] getBytes(String s) throws UnsupportedEncodingException {
        // Non-ASCII characters take several bytes, so the array can be longer than s.length(); a
        // null s throws NullPointerException.
        return s.getBytes("UTF-8");
    }

}
