/*
 * Supplies system values as text for print formulas: the current print time formatted for the
 * user, and the current user's name. Both are read from the user service obtained from
 * ExecuteService.
 */
package kd.bos.print.core.script;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.service.IUserService;
import kd.bos.service.InteTimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * 系统函数，公式中的xxx()经ScriptExecutor反射调用，返回文本
 */
public class ScriptSystemFun {

    /**
     * 打印时间：用户日期格式(默认yyyy-MM-dd)加HH:mm:ss，系统时区
     */
    public String now() {
        IUserService userService = ExecuteService.getUserService();
        String dateFormat = userService == null ? null : userService.getDateFormat();
        // With no user service or a blank user format, the pattern is "yyyy-MM-dd HH:mm:ss". A
        // user format of "dd/MM/yyyy" gives "dd/MM/yyyy HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat((StringUtils.isBlank(dateFormat) ? "yyyy-MM-dd" : dateFormat) + " HH:mm:ss");
        // The system time zone, not the JVM default, decides the clock fields shown.
        sdf.setTimeZone(InteTimeZone.getSysTimeZone().getTimeZone());
        return sdf.format(new Date());
    }

    /**
     * 打印人
     */
    public String getUserName() {
        IUserService userService = ExecuteService.getUserService();
        // A missing user service yields an empty string instead of a NullPointerException.
        return userService == null ? "" : userService.getUserName();
    }
}
