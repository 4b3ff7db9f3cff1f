// Stand-in for the platform's kd.bos.service.InteTimeZone: the system time zone, formatting dates as yyyy-MM-dd HH:mm:ss.
package kd.bos.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class InteTimeZone {
    private final TimeZone timeZone;

    public InteTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public static InteTimeZone getSysTimeZone() {
        return new InteTimeZone(KDDateUtils.getSysTimeZone());
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String format(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(timeZone);
        return sdf.format(date);
    }
}
