/*
 * Collects the characters and fixed strings of the number and date format syntax, with predicates
 * that classify one pattern character and lookups for month and weekday names. The predicates
 * compare against literal characters, not against the constants declared here.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.Locale;

final class Symbols {
    private static String symbols = "Symbols";

    static final char SYMBOL_ASTERISK='*';
    static final char SYMBOL_UNDERLINE = '_';
    static final char SYMBOL_BACKLASH = '\\';
    static final char SYMBOL_EXLMMARK = '!';
    static final char SYMBOL_SEMICOLON = ';';
    static final char SYMBOL_QUOTATIONMARK = '"';
    static final char SYMBOL_LEFTSQUAREBKT = '[';
    static final char SYMBOL_RIGHTSQUAREBKT = ']';

    /**
     * Written as character codes: 48 is '0', 44 is ',', 46 is '.', 63 is '?' and 37 is '%'.
     */
    static final char SYMBOL_ZERO = 48;
    static final char SYMBOL_COMMA = 44;
    static final char SYMBOL_RADIXPOINT = 46;
    static final char SYMBOL_DIGIT = '#';
    static final char SYMBOL_QUEMARK = 63;
    static final char SYMBOL_PRECENT = 37;
    static final char SYMBOL_MINUS='-';

    /**
     * Date and time letters; month uses uppercase 'M', while SYMBOL_M and SYMBOL_MINUTE are both
     * lowercase 'm'.
     */
    static final char SYMBOL_Y = 'y';
    static final char SYMBOL_M = 'm';
    static final char SYMBOL_MONTH = 'M';
    /**
     * Because 'm' is shared, isDate and isTime both return true for it, so the letter alone does
     * not tell month from minute.
     */
    static final char SYMBOL_MINUTE = 'm';
    static final char SYMBOL_D = 'd';
    static final char SYMBOL_H = 'h';
    static final char SYMBOL_S = 's';
    static final char SYMBOL_24H = 'H';
    static final char SYMBOL_ALTA = '@';
    static final char SYMBOL_SLASH = '/';
    static final char SYMBOL_E = 'e';

    /**
     * Name of the general format, the same text that getGeneral returns.
     */
    static final String GENERAL = "G/通用格式";
    static final String AM_PM = "AM/PM";
    static final String AM = "AM";
    static final String PM = "PM";

    static final String JANUARY = "January";
    static final String FEBRUARY = "February";
    static final String MARCH = "March";
    static final String APRIL = "April";
    static final String MAY = "May";
    static final String JUNE = "June";
    static final String JULY = "July";
    static final String AUGUST = "August";
    static final String SEPTEMBER = "September";
    static final String OCTOBER = "October";
    static final String NOVEMBER = "November";
    static final String DECEMBER = "December";

    /**
     * Color names, with a Chinese name for red kept alongside RED.
     */
    static final String BLACK = "black";
    static final String BLUE = "blue";
    static final String CYAN = "cyan";
    static final String GREEN = "green";
    static final String MAGENTA = "magenta";
    static final String RED = "red";
    static final String RED1 = "红色";
    static final String WHITE = "white";
    static final String YELLOW = "yellow";

    /**
     * Only lowercase 'a' matches; uppercase 'A' returns false.
     */
    static boolean isA(char c) {
        return c == 'a';
    }

    /**
     * Digit placeholders '#', '0' and '?', the same characters as SYMBOL_DIGIT, SYMBOL_ZERO and
     * SYMBOL_QUEMARK.
     */
    static boolean isNumberChar(char c) {
        return (c == '#') || (c == '0') || (c == '?');
    }

    static boolean isDecimalSeparator(char c) {
        return c == '.';
    }

    static boolean isDateTime(char c) {
        return (isDate(c)) || (isTime(c));
    }

    static boolean isDate(char c) {
        return (c == 'y') || (c == 'M') || (c == 'm') || (c == 'd');
    }

    static boolean isTime(char c) {
        return (c == 'H') || (c == 'h') || (c == 'm') || (c == 's');
    }

    static boolean isGroupSeparator(char c) {
        return c == ',';
    }

    static boolean isText(char c) {
        return c == '@';
    }

    static boolean isFraction(char c) {
        return c == '/';
    }

    static boolean isScience(char c) {
        return c == 'e';
    }

    static boolean isPercent(char c) {
        return c == '%';
    }

    /**
     * Returns the same text as the AM_PM constant.
     */
    static String getAmpm() {
        return "AM/PM";
    }

    static String getGeneral() {
        return "G/通用格式";
    }

    /**
     * Maps 1 to 12 onto English month names, so 1 is January; any other number, including 0 and
     * 13, returns an empty string.
     */
    static String getMonth(int month) {
        switch (month) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";
        }
        return "";
    }

    static String getDay(int day) {
        // Delegates with Format.ZH_CN as the locale.
        return getDay(day, Format.ZH_CN);
    }

    /**
     * Maps 1 to 7 onto Chinese weekday names built from the prefix in top, with 1 as Sunday and 7
     * as Saturday; any other number returns an empty string.
     */
    static String getDay(int day, Locale locale) {
        String top = "星期";
        String d = "";
        switch (day) {
            case 1:
                d = top + "日";
                break;
            case 2:
                d = top + "一";
                break;
            case 3:
                d = top + "二";
                break;
            case 4:
                d = top + "三";
                break;
            case 5:
                d = top + "四";
                break;
            case 6:
                d = top + "五";
                break;
            case 7:
                d = top + "六";
                break;
        }
        return d;
    }
}
