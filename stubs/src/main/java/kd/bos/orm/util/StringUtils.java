// Stand-in for the platform's kd.bos.orm.util.StringUtils: hands on to commons-lang3.
package kd.bos.orm.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isEmpty(s);
    }
}
