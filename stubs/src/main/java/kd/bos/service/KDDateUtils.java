// Stand-in for the platform's kd.bos.service.KDDateUtils: the system time zone is the JVM default.
package kd.bos.service;

import java.util.TimeZone;

public class KDDateUtils {
    public static TimeZone getSysTimeZone() {
        return TimeZone.getDefault();
    }
}
