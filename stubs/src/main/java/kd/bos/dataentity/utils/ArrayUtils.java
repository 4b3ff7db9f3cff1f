// Stand-in for the platform's kd.bos.dataentity.utils.ArrayUtils: hands on to commons-lang3.
package kd.bos.dataentity.utils;

public class ArrayUtils {
    public static boolean contains(char[] array, char c) {
        return org.apache.commons.lang3.ArrayUtils.contains(array, c);
    }
}
