// Stand-in for the platform's kd.bos.util.StringUtils: commons-lang3 StringUtils plus isNumericString.
package kd.bos.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
    /** An optionally signed integer or decimal, e.g. "-12.5". */
    public static boolean isNumericString(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }
}
