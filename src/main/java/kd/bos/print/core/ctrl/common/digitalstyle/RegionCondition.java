/*
 * Treats a condition string as a region condition when it is non-null and starts with a dollar
 * sign.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

public class RegionCondition {
    static boolean isRegionCondition(String condition) {
        return (condition != null) && (condition.startsWith("$"));
    }
}
