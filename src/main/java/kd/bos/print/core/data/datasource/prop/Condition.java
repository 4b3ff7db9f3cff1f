/*
 * Holds one row of a data filter: bracket lists, a field key, a comparison type, its comparison
 * values and the logic that joins it to the next row. filter tests a single field value: ordering
 * and equality compare numerically, by date or by text depending on the runtime type of the value,
 * and the relative-date types build a half-open window from the start of the current day. Day
 * boundaries and the parsing of text as a date use the field's time zone, or the default zone when
 * it has none.
 */
package kd.bos.print.core.data.datasource.prop;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.Field;

/**
 * 数据过滤条件：左括号、字段、比较符、比较值、右括号、与下一条件的逻辑关系
 */
public class Condition implements Serializable {

    /**
     * Tried in this order, longest first, each parsed strictly; toDate skips a pattern when the
     * text is more than two characters shorter than it.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private List<LogicTypes> leftBrackets;

    private List<LogicTypes> rightBrackets;

    private String field;

    private LogicTypes compareType;

    private List<Object> values;

    private LogicTypes logic;

    public Condition(List<LogicTypes> leftBrackets, List<LogicTypes> rightBrackets, String field, LogicTypes compareType,
            List<Object> values, LogicTypes logic) {
        // Null lists become empty, so filter and callers never see null.
        this.leftBrackets = leftBrackets == null ? new ArrayList<>(0) : leftBrackets;
        this.rightBrackets = rightBrackets == null ? new ArrayList<>(0) : rightBrackets;
        this.field = field;
        this.compareType = compareType;
        this.values = values == null ? new ArrayList<>(0) : values;
        // 最后一个条件没有逻辑符，按且处理
        this.logic = logic == null ? LogicTypes.AND : logic;
    }

    /**
     * 字段值是否满足本条件；比较符无法识别时不过滤
     */
    public boolean filter(Field fieldValue) {
        // With no comparison type the row accepts every value.
        if (compareType == null) {
            return true;
        }
        Object v = fieldValue == null ? null : fieldValue.getValue();
        TimeZone tz = fieldValue == null || fieldValue.getTimeZone() == null ? TimeZone.getDefault() : fieldValue.getTimeZone();
        String text = text(v);
        switch (compareType) {
            case ISNULL:
                return isEmpty(v);
            case IS_NOTNULL:
                return !isEmpty(v);
            case EQUAL:
            case IN:
                // With no values, EQUAL and IN match an empty field; otherwise any equal value
                // matches, numerically for numbers, e.g. a field of 1.50 equals the value "1.5".
                return values.isEmpty() ? isEmpty(v) : any(t -> equal(v, t, tz));
            case NOT_EQUAL:
                return values.isEmpty() ? !isEmpty(v) : !any(t -> equal(v, t, tz));
            case COLLECTION_CONTAIN:
                // Matches when the text of any value is one of the field's items, e.g. a field "a,
                // b" with the value "b".
                Set<String> items = items(v);
                return any(t -> items.contains(text(t)));
            case STRING_CONTAIN:
                // An empty value text is contained in any text, so a value of "" matches every
                // field here.
                return any(t -> text.contains(text(t)));
            case NOT_CONTAIN:
                return !any(t -> text.contains(text(t)));
            case START_WITH:
                return any(t -> text.startsWith(text(t)));
            case END_WITH:
                return any(t -> text.endsWith(text(t)));
            case GREATER_THEN:
                // Ordering types use only the first value and fail on an empty field or when there
                // are no values.
                return compareFirst(v, tz, c -> c > 0);
            case LESS_THEN:
                return compareFirst(v, tz, c -> c < 0);
            case GREATER_OR_EQUAL_THEN:
                return compareFirst(v, tz, c -> c >= 0);
            case LESS_OR_EQUAL_THEN:
                return compareFirst(v, tz, c -> c <= 0);
            case FROM_TO:
                return inFromTo(toDate(v, tz), tz);
            case TODAY:
            case THIS_WEEK:
            case THIS_MONTH:
            case LAST_MONTH:
            case LAST_THREE_MONTH:
                Date d = toDate(v, tz);
                long[] range = relativeRange(tz);
                // Half-open window [start, end); a field that is neither a date nor text parsable
                // as one fails.
                return d != null && d.getTime() >= range[0] && d.getTime() < range[1];
            default:
                return true;
        }
    }

    private boolean any(Predicate<Object> p) {
        return values.stream().anyMatch(p);
    }

    private boolean equal(Object v, Object target, TimeZone tz) {
        Integer c = compare(v, target, tz);
        // When the pair cannot be compared (null), equality falls back to an exact text match.
        return c != null ? c == 0 : text(v).equals(text(target));
    }

    private boolean compareFirst(Object v, TimeZone tz, Predicate<Integer> p) {
        if (isEmpty(v) || values.isEmpty()) {
            return false;
        }
        Integer c = compare(v, values.get(0), tz);
        return c != null && p.test(c);
    }

    // 数值按数值比较，日期按日期比较（比较值只有日期部分时按天比较），其余按文本比较；不可比较时返回null
    private static Integer compare(Object v, Object target, TimeZone tz) {
        if (v instanceof Number) {
            try {
                // Numbers compare as BigDecimal of their text, so 2 and "2.00" are equal; a target
                // that is not numeric makes the pair incomparable.
                return new BigDecimal(text(v)).compareTo(new BigDecimal(text(target).trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (v instanceof Date) {
            Date t = toDate(target, tz);
            if (t == null) {
                return null;
            }
            // A date-only target cuts the field to the start of its day, so any time on that day
            // compares equal to the date.
            long time = isDateOnly(target) ? dayStart((Date) v, tz) : ((Date) v).getTime();
            return Long.compare(time, t.getTime());
        }
        if (v == null) {
            return null;
        }
        // Other types compare by text, so "10" sorts before "9".
        return text(v).compareTo(text(target));
    }

    private boolean inFromTo(Date d, TimeZone tz) {
        if (d == null) {
            return false;
        }
        Date from = values.size() > 0 ? toDate(values.get(0), tz) : null;
        Date to = values.size() > 1 ? toDate(values.get(1), tz) : null;
        if (from != null && d.getTime() < from.getTime()) {
            return false;
        }
        if (to != null) {
            // 截止值只有日期时包含当天
            long end = isDateOnly(values.get(1)) ? addDays(to, 1, tz) : to.getTime() + 1;
            return d.getTime() < end;
        }
        return true;
    }

    // 相对日期区间 [开始, 结束)
    private long[] relativeRange(TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        // All relative windows are built from midnight of the current day in the given zone.
        c.setTimeInMillis(dayStart(new Date(), tz));
        long today = c.getTimeInMillis();
        switch (compareType) {
            case THIS_WEEK:
                // 周一为一周的开始
                c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                long monday = c.getTimeInMillis();
                c.add(Calendar.DATE, 7);
                return new long[]{monday, c.getTimeInMillis()};
            case THIS_MONTH:
            case LAST_MONTH:
                // The window runs from the first of the month to the first of the following month.
                c.set(Calendar.DAY_OF_MONTH, 1);
                if (compareType == LogicTypes.LAST_MONTH) {
                    c.add(Calendar.MONTH, -1);
                }
                long first = c.getTimeInMillis();
                c.add(Calendar.MONTH, 1);
                return new long[]{first, c.getTimeInMillis()};
            case LAST_THREE_MONTH:
                // From three months before today's midnight through the end of today; Calendar
                // clamps the day of month when the earlier month is shorter.
                c.add(Calendar.MONTH, -3);
                return new long[]{c.getTimeInMillis(), addDays(new Date(today), 1, tz)};
            default:
                // TODAY takes this branch: [today's midnight, next midnight).
                return new long[]{today, addDays(new Date(today), 1, tz)};
        }
    }

    private static long dayStart(Date d, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long addDays(Date d, int days, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTime(d);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    private static boolean isDateOnly(Object o) {
        // A value of ten characters or fewer that is neither a Date nor a Number counts as a date
        // without time.
        return !(o instanceof Date) && !(o instanceof Number) && text(o).trim().length() <= 10;
    }

    private static Date toDate(Object o, TimeZone tz) {
        if (o instanceof Date) {
            return (Date) o;
        }
        if (o instanceof Number) {
            // Numbers are read as epoch milliseconds.
            return new Date(((Number) o).longValue());
        }
        // Slashes and the ISO T separator are normalized, so both styles parse with the dash
        // patterns.
        String s = text(o).trim().replace('/', '-').replace('T', ' ');
        for (String pattern : DATE_PATTERNS) {
            // E.g. a 16-character text skips the seconds pattern (19 − 2 = 17) and tries the
            // minutes pattern next.
            if (s.length() < pattern.length() - 2) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(tz);
            format.setLenient(false);
            try {
                // parse reads from the start of the text and ignores whatever follows, which is
                // why the longer patterns are tried first: that way the time part is kept.
                return format.parse(s);
            } catch (ParseException ignore) {
                // 尝试下一种格式
            }
        }
        // null when no pattern fits; callers treat this as no match or as incomparable.
        return null;
    }

    private static boolean isEmpty(Object v) {
        if (v instanceof Collection) {
            return ((Collection<?>) v).isEmpty();
        }
        if (v instanceof Map) {
            return ((Map<?, ?>) v).isEmpty();
        }
        // Other values are empty when their text is blank; null is empty because text(null) is "".
        return text(v).trim().isEmpty();
    }

    // 多选值：分录行的各字段值，或以逗号分隔的多选基础资料/下拉值
    private static Set<String> items(Object v) {
        Set<String> items = new HashSet<>();
        // A single value is wrapped so that both shapes take the same loop.
        Collection<?> elements = v instanceof Collection ? (Collection<?>) v : Collections.singleton(v);
        for (Object e : elements) {
            if (e instanceof DataRowSet) {
                DataRowSet row = (DataRowSet) e;
                // For entry rows, each field value of the row becomes an item.
                row.getFieldKeys().forEach(k -> items.add(text(row.getField(k).getValue())));
            } else {
                for (String s : text(e).split(",")) {
                    items.add(s.trim());
                }
            }
        }
        // Blank pieces left by stray commas are dropped.
        items.remove("");
        return items;
    }

    private static String text(Object o) {
        if (o == null) {
            return "";
        }
        // BigDecimal text drops trailing zeros and has no exponent, so 1.50 reads as 1.5 in text
        // comparisons.
        if (o instanceof BigDecimal) {
            return ((BigDecimal) o).stripTrailingZeros().toPlainString();
        }
        return o.toString();
    }

    public List<LogicTypes> getLeftBrackets() {
        return leftBrackets;
    }

    public List<LogicTypes> getRightBrackets() {
        return rightBrackets;
    }

    public String getField() {
        return field;
    }

    public LogicTypes getCompareType() {
        return compareType;
    }

    public List<Object> getValues() {
        return values;
    }

    public LogicTypes getLogic() {
        return logic;
    }
}
