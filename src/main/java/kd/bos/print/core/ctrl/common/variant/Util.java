/*
 * Static helpers behind Variant convert booleans and strings to numbers, dates and text, map dates
 * to and from a day count measured from a base date, and run per-width arithmetic and bitwise
 * operations that write into a result Variant. Sums, differences and products widen the stored
 * type when they no longer fit. Date text is parsed by trying locales with DateFormat styles,
 * fixed SimpleDateFormat patterns or generated pattern permutations in a fixed order, and the
 * first match wins; otherwise null is returned. Locales are split into a quick group (the first
 * four) and the rest, and the date entry point picks between two strategies from the java.version
 * system property. Shared mutable state is limited to the lazily cached toPlainString reflection
 * handle; the pattern set is filled once in a static initializer.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.extension.ConcurrentHashSet;
import kd.bos.print.core.ctrl.kdf.util.CtrlFormatUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Title: Utility 类</p>
 * <p>Description: Variant 的 Utility 类，提供了类型转换、运算和日期相关的函数</p>
 */
public final class Util {
	/** 有效浮点数长度 */
	public static final int MAX_PRECISION = 15;

	/**
	 * 转换为日期时，最多的小数位
	 */
	public static final int MAX_DATE_PRECISION = 7;

	/** GMT 时区 */
	public static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");

	/** 常量：10 */
	public static final BigInteger TEN = BigInteger.valueOf(10);

	/**
	 * 一天的毫秒数
	 */
	public static final BigDecimal MINI_SECS_OF_DAY = BigDecimal.valueOf(3600 * 24 * 1000L);

	/**
	 * Integer forms of false and true returned by booleanToInt.
	 */
	static final int FALSE = 0;

	static final int TRUE = 1;

	/**
	 * Builds a fresh calendar in the default time zone at midnight of day 0 of January 1900;
	 * Calendar is lenient by default, so day 0 rolls back to 31 December 1899 and a day count of 1
	 * lands on 1 January 1900. A new instance is returned on every call, so callers may modify it.
	 */
	public static Calendar getBaseDate() {
		Calendar baseDate = Calendar.getInstance();
		baseDate.set(Calendar.MILLISECOND, 0);
		baseDate.set(1900, 0, 0, 0, 0, 0);
		return baseDate;
	}

	/**
	 * Adds a fractional day count to the base date; see the two-argument overload for how the
	 * fraction is split.
	 */
	static Calendar addCalendar(BigDecimal bd) {
		return addCalendar(getBaseDate(), bd);
	}

	/**
	 * Splits arg into whole days and then, truncating at each step, hours, minutes, seconds and
	 * milliseconds, adds them to the base date and returns the resulting instant as epoch
	 * milliseconds, not a difference. Example: 1.5 gives 1 day and 12 hours with no minutes,
	 * seconds or milliseconds. Casts truncate toward zero, so -1.5 gives -1 day and -12 hours.
	 */
	static long getMillis2BaseDate(double arg) {
		Calendar cal = (Calendar) getBaseDate().clone();
		// The fields are added while the calendar is in GMT; the default zone is restored before
		// the instant is read.
		cal.setTimeZone(GMT_TIME_ZONE);
		int dates = (int) arg;
		double dHours = (arg - dates) * 24;
		int hours = (int) dHours;
		double dMins = (dHours - hours) * 60;
		int mins = (int) dMins;
		double dSecs = (dMins - mins) * 60;
		int secs = (int) dSecs;
		double dMilis = (dSecs - secs) * 1000;
		int milis = (int) dMilis;

		cal.add(Calendar.DAY_OF_MONTH, dates);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.MINUTE, mins);
		cal.add(Calendar.SECOND, secs);
		cal.add(Calendar.MILLISECOND, milis);
		cal.setTimeZone(TimeZone.getDefault());
		return cal.getTimeInMillis();
	}

	/**
	 * Same split as the double overload, but each fraction is computed in BigDecimal, so 0.25
	 * yields exactly 6 hours; toBigInteger truncates toward zero and intValue keeps only the low
	 * 32 bits of a larger whole part.
	 */
	static long getMillis2BaseDate(BigDecimal bd) {
		Calendar cal = (Calendar) getBaseDate().clone();
		cal.setTimeZone(GMT_TIME_ZONE);
		int dates = (int) bd.toBigInteger().intValue();
		BigDecimal dHours = (bd.subtract(BigDecimal.valueOf(dates))).multiply(BigDecimal.valueOf(24));
		int hours = (int) dHours.toBigInteger().intValue();
		BigDecimal dMins = (dHours.subtract(BigDecimal.valueOf(hours))).multiply(BigDecimal.valueOf(60));
		int mins = (int) dMins.toBigInteger().intValue();
		BigDecimal dSecs = (dMins.subtract(BigDecimal.valueOf(mins))).multiply(BigDecimal.valueOf(60));
		int secs = (int) dSecs.toBigInteger().intValue();
		BigDecimal dMilis = (dSecs.subtract(BigDecimal.valueOf(secs))).multiply(BigDecimal.valueOf(1000));
		int milis = (int) dMilis.toBigInteger().intValue();

		cal.add(Calendar.DAY_OF_MONTH, dates);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.MINUTE, mins);
		cal.add(Calendar.SECOND, secs);
		cal.add(Calendar.MILLISECOND, milis);
		cal.setTimeZone(TimeZone.getDefault());
		return cal.getTimeInMillis();
	}

	/**
	 * Returns a copy of srcCal moved by bd days and leaves srcCal untouched. bd is first converted
	 * to double, so its fraction carries binary floating-point rounding before being broken into
	 * days, hours, minutes, seconds and milliseconds by truncation.
	 */
	static Calendar addCalendar(Calendar srcCal, BigDecimal bd) {
		Calendar cal = (Calendar) srcCal.clone();

		cal.setTimeZone(GMT_TIME_ZONE);
		double num = bd.doubleValue();
		int dates = (int) num;
		double dHours = (num - dates) * 24;
		int hours = (int) dHours;
		double dMins = (dHours - hours) * 60;
		int mins = (int) dMins;
		double dSecs = (dMins - mins) * 60;
		int secs = (int) dSecs;
		double dMilis = (dSecs - secs) * 1000;
		int milis = (int) dMilis;
		cal.add(Calendar.DAY_OF_MONTH, dates);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.MINUTE, mins);
		cal.add(Calendar.SECOND, secs);
		cal.add(Calendar.MILLISECOND, milis);
		cal.setTimeZone(TimeZone.getDefault());
		return cal;
	}

	/** 自 1900/1/0 以来的毫秒数 */
	public static long getMillis(Calendar cal) {
		return cal.getTimeInMillis() - getBaseDate().getTimeInMillis();
	}

	/**
	 * Converts the milliseconds elapsed since the base date into days, rounded half up to
	 * MAX_DATE_PRECISION places; for example 129,600,000 ms gives 1.5000000. Instants before the
	 * base date give negative values.
	 */
	public static BigDecimal calendarToBigDecimal(Calendar cal) {
		long time = cal.getTimeInMillis() - getBaseDate().getTimeInMillis();
		BigDecimal bd = BigDecimal.valueOf(time).divide(MINI_SECS_OF_DAY, Util.MAX_DATE_PRECISION, BigDecimal.ROUND_HALF_UP);
		return bd;
	}

	/**
	 * Same day-count conversion as calendarToBigDecimal, taking the instant from a Date.
	 */
	public static BigDecimal dateToBigDecimal(Date date) {
		long time = date.getTime() - getBaseDate().getTimeInMillis();
		return BigDecimal.valueOf(time).divide(MINI_SECS_OF_DAY, Util.MAX_DATE_PRECISION, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Locales tried by the date parsers: the first LOCALESNUMINQUICKPARSE entries form the quick
	 * group and the rest are tried afterwards. The default locale is read once at class load, so
	 * if it equals a listed locale, that locale is tried twice.
	 */
	private static final Locale[] locales = { Locale.getDefault(), Locale.US, Locale.UK, Locale.CHINA, Locale.TAIWAN, Locale.ENGLISH,
			Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.CHINESE, Locale.PRC };

	/**
	 * All four DateFormat styles, tried from shortest to longest for each locale.
	 */
	private static final int[] styles = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL };

	/**
	 * Parse modes for the locale loops: QUICKPARSE scans locales 0 to 3, FULLAFTERQUICK scans
	 * locale 4 to the end, and any other value scans every locale.
	 */
	private static final int QUICKPARSE = 0;

	private static final int FULLAFTERQUICK = QUICKPARSE + 2;

	private static final int LOCALESNUMINQUICKPARSE = 4;

	static int booleanToInt(boolean val) {
		return val ? TRUE : FALSE;
	}

	static char booleanToChar(boolean val) {
		return val ? 'T' : 'F';
	}

	static String booleanToString(boolean val) {
		return val ? "true" : "false";
	}

	/**
	 * Returns the localized yes or no text loaded through ResManager under keys Util_0 and Util_1.
	 */
	static String booleanToChinese(boolean val) {
		return val ? ResManager.loadKDString("是", "Util_0", "bos-print-core", new Object[0])
				: ResManager.loadKDString("否", "Util_1", "bos-print-core", new Object[0]);
	}

	/**
	 * Parses text to a BigDecimal. Empty or null text gives 0. Otherwise a fast path rewrites the
	 * locale decimal separator as a dot; if that throws, a fallback strips a trailing percent sign
	 * and removes grouping separators found at three-digit spacing. Returns null when every
	 * attempt fails.
	 */
	static Number stringToNumber(String str) throws SyntaxErrorException {
		Number ret = null;

		try {
			if (StringUtils.isEmpty(str)) {
				ret = new BigDecimal(0); // empty string covert to 0
			} else {
				try {
					DecimalFormatSymbols sym = CtrlFormatUtilities.getDecimalFormatSymbols();
					int dotIndex = -1;
					String decimalString = str;
					dotIndex = decimalString.indexOf(String.valueOf(sym.getDecimalSeparator()));
					String decimalPart = null;
					String integerPart;
					// Only a separator after the first character splits the text; with a comma
					// decimal separator, "1,5" becomes integer part 1 and fraction 5 and is
					// rebuilt as 1.5.
					if (dotIndex > 0) {
						integerPart = decimalString.substring(0, dotIndex);
						decimalPart = decimalString.substring(dotIndex + 1);
					} else {
						integerPart = decimalString;
					}
					String dot = String.valueOf(sym.getGroupingSeparator());
					// replaceAll takes a regular expression, where a bare dot matches any
					// character, so a dot grouping separator has to be escaped.
					if (dot.equals(".")) {
						dot = "\\" + dot;
					}
					// Grouping separators become commas, which BigDecimal rejects, so text
					// containing them throws here, goes to the plain parse of the raw text, and
					// from there to the outer fallback.
					integerPart = integerPart.replaceAll(dot, ",");
					ret = new BigDecimal(integerPart + ((decimalPart == null) ? "" : ("." + decimalPart)));
				} catch (NumberFormatException pe) {
					// Second try on the raw text; a NumberFormatException here is caught by the
					// outer handler.
					ret = new BigDecimal(str);
				}
			}
		} catch (NumberFormatException e) {
			DecimalFormatSymbols symbols = CtrlFormatUtilities.getDecimalFormatSymbols();
			char decimalSeparator = symbols.getDecimalSeparator();
			char groupingSeparator = symbols.getGroupingSeparator();

			boolean percent = false;
			int length = str.length();
			// A trailing % is stripped only when something precedes it; the parsed value is
			// divided by 100 further down.
			if (length > 1 && str.charAt(length - 1) == '%') {
				percent = true;
				str = str.substring(0, str.length() - 1);
			}

			// Builds the digits in reverse: fractional digits are appended from the end back to
			// the separator, then a dot, then the integer part is scanned from right to left.
			int dotIndex = str.indexOf(decimalSeparator);
			StringBuilder sb = new StringBuilder(str.length());
			if (dotIndex >= 0) {
				for (int i = str.length() - 1; i > dotIndex; i--) {
					sb.append(str.charAt(i));
				}
				sb.append(".");
			}
			if (dotIndex < 0)
				dotIndex = str.length();

			// kioIndex marks where a grouping separator is expected, four positions left of the
			// decimal point (three digits plus the separator). A separator found there is dropped
			// and the mark moves four left; any other character is kept and the mark moves three
			// left. Example: "1,234,567" has marks at 5 and 1, both commas are dropped, and the
			// reversed buffer yields 1234567; "1,234.5" yields 1234.5.
			int kioIndex = dotIndex - 4; // the kio separator index
			for (int i = dotIndex - 1; i >= 0; i--) {
				char c = str.charAt(i);
				if (i == kioIndex) {
					if (c == groupingSeparator) {
						kioIndex -= 4;
					} else {
						kioIndex -= 3;
						sb.append(c);
					}
				} else
					sb.append(c);
			}

			// If the cleaned text is still not a number, ret stays null and null is returned.
			String temp = sb.reverse().toString();
			try {
				BigDecimal bd = new BigDecimal(temp);
				if (percent) {
					// Percentages are scaled by 1/100 at 16 decimal places, so "50%" gives
					// 0.5000000000000000.
					bd = bd.divide(BigDecimal.valueOf(100.0), 16, BigDecimal.ROUND_HALF_UP);
				}
				ret = bd;
			} catch (NumberFormatException e1) {
			}
		}
		if (ret != null) {
			BigDecimal bd = (BigDecimal) ret;
			if ((bd.scale() != 0) && (str.indexOf('E') == 0) && (str.indexOf('e') == 0)) {
				ret = bd.setScale(0);
			}
		}
		return ret;
	}

	/**
	 * 将字符转成 boolean 类型
	 * 
	 * @param val
	 *            字符
	 */
	public static boolean stringToBoolean(String val) throws SyntaxErrorException {
		// Only "true" in any letter case gives true; every other string, "false" included, gives
		// false, and a null argument throws NullPointerException.
		if (val.equalsIgnoreCase("true")) {
			return true;
		} else if (val.equalsIgnoreCase("false")) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Tries a non-lenient date format for each locale in the range chosen by type and for each
	 * style, and returns the first date that parse accepts for the whole text, or null.
	 */
	private static Date stringToDate(String src, int type) {
		Date ret = null;
		DateFormat df = null;
		int localesMax = 0;
		int localeStart = 0;
		if (type == QUICKPARSE)
			localesMax = LOCALESNUMINQUICKPARSE;
		else if (type == FULLAFTERQUICK) {
			localeStart = LOCALESNUMINQUICKPARSE;
			localesMax = locales.length;
		} else
			localesMax = locales.length; // FULL

		for (int i = localeStart; i < localesMax; i++) {
			for (int j = 0; j < styles.length; j++) {
				df = DateFormat.getDateInstance(styles[j], locales[i]);
				df.setLenient(false); // very important advise！！！
				try {
					ret = parse(df, src);
					if (ret != null)
						return ret;
				} catch (Exception e) {
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Same locale and style search as the date variant, but with time-only formats.
	 */
	private static Date stringToTime(String src, int type) {
		Date ret = null;
		DateFormat df = null;
		int localesMax = 0;
		int localeStart = 0;
		if (type == QUICKPARSE)
			localesMax = LOCALESNUMINQUICKPARSE;
		else if (type == FULLAFTERQUICK) {
			localeStart = LOCALESNUMINQUICKPARSE;
			localesMax = locales.length;
		} else
			localesMax = locales.length; // FULL

		for (int i = localeStart; i < localesMax; i++) {
			for (int j = 0; j < styles.length; j++) {
				df = DateFormat.getTimeInstance(styles[j], locales[i]);
				df.setLenient(false);
				try {
					ret = parse(df, src);
					if (ret != null)
						return ret;
				} catch (Exception e) {
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Tries every pairing of date style and time style, 16 per locale, with combined date-time
	 * formats, and returns the first whole-text match.
	 */
	private static Date stringToDateTime(String src, int type) {
		Date ret = null;
		DateFormat df = null;
		int localesMax = 0;
		int localeStart = 0;
		if (type == QUICKPARSE)
			localesMax = LOCALESNUMINQUICKPARSE;
		else if (type == FULLAFTERQUICK) {
			localeStart = LOCALESNUMINQUICKPARSE;
			localesMax = locales.length;
		} else
			localesMax = locales.length; // FULL

		for (int i = localeStart; i < localesMax; i++) {
			for (int j = 0; j < styles.length; j++) {
				for (int k = 0; k < styles.length; k++) {
					df = DateFormat.getDateTimeInstance(styles[j], styles[k], locales[i]);
					df.setLenient(false);
					try {
						ret = parse(df, src);
						if (ret != null)
							return ret;
					} catch (Exception e) {
						ret = null;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Parses from position 0 and accepts the result only when the rest of the text is blank. If
	 * nothing is consumed, ParseException is thrown; trailing non-blank text returns null. Callers
	 * treat both outcomes as no match and move on to the next format.
	 */
	private static Date parse(DateFormat df, String source) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Date result = df.parse(source, pos);
		int index = pos.getIndex();
		if (index == 0) {
			throw new ParseException("Unparseable date: \"" + source + "\"", pos.getErrorIndex());
		}
		String substring = source.substring(index);

		if (StringUtils.isNotBlank(substring)) {
			return null;
		}
		return result;
	}

	private static final String[] weekFields = { "EEE", "EEEE" };

	/**
	 * The dateStyle index 0, 1 or 2 selects the matching year and month forms, such as "yy" with
	 * "MM" or "yyyy" with "MMMM".
	 */
	private static final String[] yearFields = { "yy", "yyyy", "yyyy" };

	private static final String[] monthFields = { "MM", "MMM", "MMMM" };

	private static final String timeInAmpmFields = "K:m:s";

	private static final String timeInDayFields = "H:m:s";

	private static final String ampmFields = "aa";

	private static final String dayFields = "dd";

	/**
	 * Pattern tried first for every locale, before the generated ones.
	 */
	private static final String defaultPattern = "EEE yy MM dd HH:mm:ss";

	// 6种排列组合
	private static final int mix[][] = { { 0, 1, 2 }, // EE yy MM
			{ 0, 2, 1 }, // EE MM yy
			{ 1, 2, 0 }, // yy MM EE
			{ 2, 1, 0 }, // MM yy EE
			{ 1, 0, 2 }, // yy EE MM
			{ 2, 0, 1 } // MM EE yy
	};

	/**
	 * Builds 12 patterns: for each of the two month-day orders, the six row orders of mix are
	 * applied to the week, year and month-day fields, joined by spaces. Example: dateStyle 0,
	 * weekStyle 0, the first order and mix row 0 give "EEE yy MM dd".
	 */
	private static String[] getDateWeekPatterns(int dateStyle, int weekStyle) {
		String[] weekPatterns = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] dates = { monthFields[dateStyle] + " " + dayFields, dayFields + " " + monthFields[dateStyle] };
		for (int idates = 0; idates < 2; idates++) {
			String[] fields = { weekFields[weekStyle], yearFields[dateStyle], dates[idates] };
			for (int i = 0; i < mix.length; i++) {
				for (int j = 0; j < 3; j++) {
					weekPatterns[idates * 6 + i] += (fields[mix[i][j]]);
					if (j < 2)
						weekPatterns[idates * 6 + i] += " ";
				}
			}
		}
		return weekPatterns;
	}

	/**
	 * Builds 4 week-free patterns from mix rows 0 and 1, reading only columns 1 and 2, so the null
	 * week slot is never read. For dateStyle 0 they are "yy MM dd", "MM dd yy", "yy dd MM" and "dd
	 * MM yy".
	 */
	private static String[] getDatePatterns(int dateStyle) {
		String[] datePatterns = { "", "", "", "" };
		String[] dates = { monthFields[dateStyle] + " " + dayFields, dayFields + " " + monthFields[dateStyle] };
		for (int idates = 0; idates < 2; idates++) {
			String[] fields = { null, yearFields[dateStyle], dates[idates] };
			for (int i = 0; i < 2; i++)// EXCLUDE weekFields
			{
				for (int j = 1; j < 3; j++) {
					datePatterns[idates * 2 + i] += (fields[mix[i][j]]);
					if (j < 2)
						datePatterns[idates * 2 + i] += " ";
				}
			}
		}
		return datePatterns;
	}

	/**
	 * Time suffixes: 12-hour time followed by a marker, 24-hour time, and a marker directly
	 * followed by 12-hour time.
	 */
	private static final String[] timeFields = { timeInAmpmFields + " " + ampmFields, timeInDayFields, ampmFields + timeInAmpmFields };

	/**
	 * Rewrites dots, dashes, slashes and commas as single spaces, then matches the text locale by
	 * locale against generated patterns, adding time suffixes when a colon appears at index 10 or
	 * later. Returns the first match or null.
	 */
	static Date stringToDateByPattern(String src) {
		String str = src.replace('.', ' ');
		str = str.replace('-', ' ');
		str = str.replace('/', ' ');
		str = str.replace(',', ' ');
		// Repeats until no double space remains, because one pass over a run of three spaces still
		// leaves two.
		while (-1 != str.indexOf("  ")) {
			str = str.replaceAll("  ", " ");
		}

		boolean isIncludeTime = false;
		// Only a colon at index 10 or later counts as a time; a colon among the first ten
		// characters is ignored.
		if (-1 != str.indexOf(':', 10)) {
			isIncludeTime = true;
		}

		Date ret = null;
		// Rows 0 to 2 hold the four plain patterns of each dateStyle; rows 3 to 8 hold the twelve
		// week patterns for each dateStyle and weekStyle pair, at row dateStyle * 2 + weekStyle +
		// 3.
		String[][] ps = new String[3 * 3][];
		for (int dateStyle = 0; dateStyle < 3; dateStyle++) {
			ps[dateStyle] = getDatePatterns(dateStyle);
		}
		for (int dateStyle = 0; dateStyle < 3; dateStyle++) {
			for (int weeekStyle = 0; weeekStyle < 2; weeekStyle++) {
				ps[dateStyle * 2 + weeekStyle + 3] = getDateWeekPatterns(dateStyle, weeekStyle);
			}
		}

		// One position is shared by all attempts; a failed SimpleDateFormat parse leaves its index
		// unchanged, so each try starts at 0.
		ParsePosition pos = new ParsePosition(0);

		if (isIncludeTime) {
			// Three blocks of nine rows, one block per time suffix, each shaped like ps, so row 9
			// * k + i holds ps row i with suffix k appended.
			String[][] psTime = new String[27][];
			for (int i = 0; i < 3; i++) {
				for (int k = 0; k < 3; k++)
					psTime[i * 9 + k] = new String[4];
				for (int k = 3; k < 9; k++)
					psTime[i * 9 + k] = new String[12];
			}
			for (int k = 0; k < timeFields.length; k++) {
				for (int i = 0; i < ps.length; i++) {
					for (int j = 0; j < ps[i].length; j++) {
						psTime[9 * k + i][j] = ps[i][j] + " " + timeFields[k];
					}
				}
			}
			for (int i = 0; i < locales.length; i++) {
				ret = stringToDateByPattern(str, psTime, locales[i], pos);
				if (ret != null) {
					return ret;
				}
			}
		} else {
			for (int i = 0; i < locales.length; i++) {
				ret = stringToDateByPattern(str, ps, locales[i], pos);
				if (ret != null) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Tries defaultPattern first, then every pattern in row order, reusing one non-lenient
	 * SimpleDateFormat through applyPattern. A match on a leading part of the text is accepted,
	 * since trailing text is not checked here as it is in parse.
	 */
	private static Date stringToDateByPattern(String src, String[][] patterns, Locale loc, ParsePosition pos) {
		Date ret = null;
		SimpleDateFormat sdf = new SimpleDateFormat(defaultPattern, loc);
		sdf.setLenient(false);
		ret = sdf.parse(src, pos);
		if (ret != null) {
			return ret;
		}

		int i = 0, j = 0;
		for (i = 0; i < patterns.length; i++) {
			for (j = 0; j < patterns[i].length; j++) {
				sdf.applyPattern(patterns[i][j]);
				ret = sdf.parse(src, pos);
				if (ret != null) {
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Parses with the locale-style formats in an order chosen by length. Text longer than 10
	 * characters tries date-time formats first, then date alone and time alone; shorter text tries
	 * date, then time, then date-time. At each step the quick locale group is tried before the
	 * remaining locales.
	 */
	static Date stringToDateEx(String src) {
		DateFormatSymbols dfs = null;
		String[] weekdays = null;
		String str = src.toUpperCase();

		String token = null;
		L1: for (int i = 0; i < locales.length; i++) {
			dfs = new DateFormatSymbols(locales[i]);

			weekdays = dfs.getShortWeekdays();
			L2: { // try short weekday names first
				for (int k = 1; k < weekdays.length; k++) {
					token = weekdays[k].toUpperCase();
					if (-1 != str.indexOf(token)) {
						str = StringUtils.replaceOnce(str, token, "");
						str = str.trim();
						break L2;
					}
				}

				weekdays = dfs.getWeekdays(); // try long weekday names
				for (int k = 1; k < weekdays.length; k++) {
					token = weekdays[k].toUpperCase();
					if (-1 != str.indexOf(token)) {
						str = StringUtils.replaceOnce(str, token, "");
						str = str.trim();
						break L2;
					}
				}
				continue L1;
			}
			break L1;
		}

		Date ret = null;
		if (src.length() > 10) {
			ret = stringToDateTime(src, QUICKPARSE); // date and time
			if (ret == null)
				ret = stringToDateTime(src, FULLAFTERQUICK);

			if (ret == null) {
				ret = stringToDate(src, QUICKPARSE); // date part (mm/dd/yy) or
														// time (hh:mm:ss)
				if (ret == null)
					ret = stringToTime(src, QUICKPARSE); // try again
			}

			if (ret == null) {
				ret = stringToDate(src, FULLAFTERQUICK); // date part (mm/dd/yy) or
															// time (hh:mm:ss)
				if (ret == null)
					ret = stringToTime(src, FULLAFTERQUICK); // try again
			}
		} else {
			ret = stringToDate(src, QUICKPARSE); // date part (mm/dd/yy) or time
													// (hh:mm:ss)
			if (ret == null)
				ret = stringToDate(src, FULLAFTERQUICK); // try again

			if (ret == null) {
				ret = stringToTime(src, QUICKPARSE); // date part (mm/dd/yy) or time
														// (hh:mm:ss)
				if (ret == null)
					ret = stringToTime(src, FULLAFTERQUICK); // try again
			}

			if (ret == null) {
				ret = stringToDateTime(src, QUICKPARSE); // date and time
				if (ret == null)
					ret = stringToDateTime(src, FULLAFTERQUICK); // date and time
			}

		}

		return ret;
	}

	/**
	 * Chooses the parsing strategy from the java.version property: versions starting with 17 use
	 * the fixed SimpleDateFormat pattern set, and all others, including a null property, use the
	 * locale DateFormat styles.
	 */
	static Date stringToDate(String src) {

		// 获取 JDK 版本
		String javaVersion = System.getProperty("java.version");
		// 判断是否为 JDK17
		if (javaVersion != null && javaVersion.startsWith("17")) {
			return stringToDateJDK17(src);
		} else {
			return stringToDateJDK8(src);
		}

	}

	/**
	 * Uses the same length-based order as the style-based path, but most steps search the fixed
	 * pattern set, first over the quick locale group and then over the rest.
	 */
	private static Date stringToDateJDK17(String src) {
		Date ret = null;
		if (src.length() > 10) {

			ret = stringToDateInner(src, QUICKPARSE); // date and time

			if (ret == null)
				ret = stringToDateInner(src, FULLAFTERQUICK);

			if (ret == null) {
				ret = stringToDateInner(src, QUICKPARSE); // date part (mm/dd/yy)
															// or time (hh:mm:ss)
				if (ret == null)
					ret = stringToDateInner(src, QUICKPARSE); // try again
			}

			if (ret == null) {
				ret = stringToDateInner(src, FULLAFTERQUICK); // date part (mm/dd/yy)
				if (ret == null)
					ret = stringToDateInner(src, FULLAFTERQUICK); // try again
			}

		} else {

			ret = stringToDateInner(src, QUICKPARSE); // date part (mm/dd/yy) or time
														// (hh:mm:ss)
			if (ret == null)
				ret = stringToDate(src, FULLAFTERQUICK); // try again
			if (ret == null) {
				ret = stringToDateInner(src, QUICKPARSE); // date part (mm/dd/yy) or
															// time (hh:mm:ss)
				if (ret == null)
					ret = stringToDateInner(src, FULLAFTERQUICK); // try again
			}

			if (ret == null) {
				ret = stringToDateInner(src, QUICKPARSE); // date and time
				if (ret == null)
					ret = stringToDateInner(src, FULLAFTERQUICK); // date and time
			}

		}

		return ret;
	}

	/**
	 * Text longer than 10 characters tries date-time first, then date and time alone; otherwise
	 * date, then time, then date-time, each with the quick locale group before the rest.
	 */
	private static Date stringToDateJDK8(String src) {
		Date ret = null;
		if (src.length() > 10) {

			ret = stringToDateTime(src, QUICKPARSE); // date and time

			if (ret == null)
				ret = stringToDateTime(src, FULLAFTERQUICK);

			if (ret == null) {
				ret = stringToDate(src, QUICKPARSE); // date part (mm/dd/yy) or
														// time (hh:mm:ss)
				if (ret == null)
					ret = stringToTime(src, QUICKPARSE); // try again
			}

			if (ret == null) {
				ret = stringToDate(src, FULLAFTERQUICK); // date part (mm/dd/yy) or
															// time (hh:mm:ss)
				if (ret == null)
					ret = stringToTime(src, FULLAFTERQUICK); // try again
			}

		} else {

			ret = stringToDate(src, QUICKPARSE); // date part (mm/dd/yy) or time
													// (hh:mm:ss)
			if (ret == null)
				ret = stringToDate(src, FULLAFTERQUICK); // try again
			if (ret == null) {
				ret = stringToTime(src, QUICKPARSE); // date part (mm/dd/yy) or time
														// (hh:mm:ss)
				if (ret == null)
					ret = stringToTime(src, FULLAFTERQUICK); // try again
			}

			if (ret == null) {
				ret = stringToDateTime(src, QUICKPARSE); // date and time
				if (ret == null)
					ret = stringToDateTime(src, FULLAFTERQUICK); // date and time
			}

		}

		return ret;

	}

	/**
	 * Adds in int so the sum cannot overflow, then stores a byte when it fits and a short
	 * otherwise; for example 100 + 100 = 200 is stored as a short.
	 */
	static void add(byte left, byte right, Variant result) {
		int ret = left + right;
		if (ret != (byte) ret)
			result.setShort((short) ret);
		else
			result.setByte((byte) ret);
	}
	/**
	 * Same widening one step up: a sum outside the short range is stored as an int.
	 */
	static void add(short left, short right, Variant result) {
		int ret = left + right;
		if (ret != (short) ret)
			result.setInt(ret);
		else
			result.setShort((short) ret);
	}
	/**
	 * Sums in long; a result outside the int range, such as Integer.MAX_VALUE + 1, is stored as a
	 * long.
	 */
	static void add(int left, int right, Variant result) {
		long ret = (long) left + right;
		if (ret != (int) ret)
			result.setLong(ret);
		else
			result.setInt((int) ret);
	}
	/**
	 * Detects overflow by sign: operands with the same sign whose sum has the other sign have
	 * overflowed. The exact result is then built as a nine-byte big-endian two's-complement array
	 * for BigInteger.
	 */
	static void add(long left, long right, Variant result) {
		long ret = left + right;
		if ((left ^ right) < 0); // signs differ, no overflow possible
		else if ((left > 0) && (ret < 0)) { // two positive result negative
			byte[] bta = new byte[9]; // nine bytes
			// Bytes 8 down to 1 take the wrapped sum's eight bytes, lowest first, by shifting
			// right eight bits at a time, and byte 0 supplies the sign lost to the overflow.
			// Example: Long.MAX_VALUE + 1 wraps to 0x8000000000000000, and a zero top byte turns
			// it into 2^63.
			bta[8] = (byte) ret;
			for (int i = 7; i > 0; i--)
				bta[i] = (byte) (ret >>= 8);
			bta[0] = 0; // high byte zero
			result.setObject(new BigInteger(bta), Variant.VT_BIGINTEGER);
			return;
		} else if ((left < 0) && (ret >= 0)) { // two negative result non-negative
			byte[] bta = new byte[9]; // nine bytes
			bta[8] = (byte) ret;
			for (int i = 7; i > 0; i--)
				bta[i] = (byte) (ret >>= 8);
			// Negative overflow needs an all-ones sign byte; for example Long.MIN_VALUE + -1 wraps
			// to Long.MAX_VALUE, which this turns into -2^63 - 1.
			bta[0] = (byte) 0xFF;// high byte one
			result.setObject(new BigInteger(bta), Variant.VT_BIGINTEGER);
			return;
		}
		result.setLong(ret);
	}
	/**
	 * Keeps a float unless the float sum overflows to infinity; in that case the sum is redone and
	 * stored as a double.
	 */
	static void add(float left, float right, Variant result) {
		float ret = left + right;
		if (ret != Float.POSITIVE_INFINITY && ret != Float.NEGATIVE_INFINITY)
			result.setFloat(ret);
		else
			add((double) left, (double) right, result);
	}
	static void add(double left, double right, Variant result) {
		double ret = left + right;
		result.setDouble(ret);
	}

	/**
	 * Same widening rules as the matching add overloads, applied to differences.
	 */
	static void subtract(byte left, byte right, Variant result) {
		int ret = left - right;
		if (ret != (byte) ret)
			result.setShort((short) ret);
		else
			result.setByte((byte) ret);
	}
	static void subtract(short left, short right, Variant result) {
		int ret = left - right;
		if (ret != (short) ret)
			result.setInt(ret);
		else
			result.setShort((short) ret);
	}
	static void subtract(int left, int right, Variant result) {
		long ret = (long) left - right;
		if (ret != (int) ret)
			result.setLong(ret);
		else
			result.setInt((int) ret);
	}
	/**
	 * Subtracts by adding the negated right operand, then applies the same sign-based overflow
	 * check and nine-byte BigInteger construction as the long add.
	 */
	static void subtract(long left, long right, Variant result) {
		right = -right; // L-R=L+(-R)
		long ret = left + right;
		if ((left ^ right) < 0); // signs differ, no overflow possible
		else if ((left > 0) && (ret < 0)) { // two positive result negative
			byte[] bta = new byte[9]; // nine bytes
			bta[8] = (byte) ret;
			for (int i = 7; i > 0; i--)
				bta[i] = (byte) (ret >>= 8);
			bta[0] = 0; // high byte zero
			result.setObject(new BigInteger(bta), Variant.VT_BIGINTEGER);
			return;
		} else if ((left < 0) && (ret >= 0)) { // two negative result non-negative
			byte[] bta = new byte[9]; // nine bytes
			bta[8] = (byte) ret;
			for (int i = 7; i > 0; i--)
				bta[i] = (byte) (ret >>= 8);
			bta[0] = (byte) 0xFF;// high byte one
			result.setObject(new BigInteger(bta), Variant.VT_BIGINTEGER);
			return;
		}
		result.setLong(ret);
	}
	/**
	 * Falls back to double only when the float difference is infinite.
	 */
	static void subtract(float left, float right, Variant result) {
		float ret = left - right;
		if (ret != Float.POSITIVE_INFINITY && ret != Float.NEGATIVE_INFINITY)
			result.setFloat(ret);
		else
			subtract((double) left, (double) right, result);
	}
	static void subtract(double left, double right, Variant result) {
		double ret = left - right;
		result.setDouble(ret);
	}

	/**
	 * Multiplies in int, which cannot overflow for two bytes or two shorts, and widens the stored
	 * type as add does.
	 */
	static void multiply(byte left, byte right, Variant result) {
		int ret = left * right;
		if (ret != (byte) ret)
			result.setShort((short) ret);
		else
			result.setByte((byte) ret);
	}
	static void multiply(short left, short right, Variant result) {
		int ret = left * right;
		if (ret != (short) ret)
			result.setInt(ret);
		else
			result.setShort((short) ret);
	}
	/**
	 * Both operands are widened before multiplying, so the product is exact in long.
	 */
	static void multiply(int left, int right, Variant result) {
		long ret = (long) left * (long) right;
		if (ret != (int) ret)
			result.setLong(ret);
		else
			result.setInt((int) ret);
	}
	/**
	 * Multiplying by 1 returns the other operand as is. Otherwise the product is computed both as
	 * a double and as a wrapping long; a double larger in magnitude shows that the long wrapped,
	 * and the double is stored. Example: 2^40 * 2^40 wraps to 0 as a long, so the double 2^80 is
	 * stored.
	 */
	static void multiply(long left, long right, Variant result) {
		if (left == 1)
			result.setLong(right);
		else if (right == 1)
			result.setLong(left);
		else {
			double dfValue = (double) left * right;
			long lValue = left * right;
			if (Math.abs(dfValue) > Math.abs(lValue)) {
				result.setDouble(dfValue);
			} else {
				result.setLong(lValue);
			}

		}
	}
	/**
	 * Float and double products are stored without widening; an overflow becomes infinity.
	 */
	static void multiply(float left, float right, Variant result) {
		float ret = left * right;
		result.setFloat(ret);
	}
	static void multiply(double left, double right, Variant result) {
		double ret = left * right;
		result.setDouble(ret);
	}

	/**
	 * Integer division truncates toward zero, a zero divisor throws ArithmeticException, and the
	 * result keeps the operand width.
	 */
	static void divide(byte left, byte right, Variant result) {
		int ret = left / right;
		result.setByte((byte) ret);
	}
	static void divide(short left, short right, Variant result) {
		int ret = left / right;
		result.setShort((short) ret);
	}
	static void divide(int left, int right, Variant result) {
		int ret = left / right;
		result.setInt(ret);
	}
	static void divide(long left, long right, Variant result) {
		long ret = left / right;
		result.setLong(ret);
	}
	/**
	 * Float and double division by zero gives infinity or NaN instead of throwing.
	 */
	static void divide(float left, float right, Variant result) {
		float ret = left / right;
		result.setFloat(ret);
	}
	static void divide(double left, double right, Variant result) {
		double ret = left / right;
		result.setDouble(ret);
	}

	/**
	 * Remainders take the sign of the left operand, so -7 % 3 stores -1; an integer zero divisor
	 * throws ArithmeticException.
	 */
	static void mod(byte left, byte right, Variant result) {
		result.setByte((byte) (left % right));
	}
	static void mod(short left, short right, Variant result) {
		result.setShort((short) (left % right));
	}
	static void mod(int left, int right, Variant result) {
		result.setInt(left % right);
	}
	static void mod(long left, long right, Variant result) {
		result.setLong(left % right);
	}
	static void mod(float left, float right, Variant result) {
		result.setFloat(left % right);
	}
	static void mod(double left, double right, Variant result) {
		result.setDouble(left % right);
	}

	static void and(byte left, byte right, Variant result) {
		result.setByte((byte) (left & right));
	}
	static void and(short left, short right, Variant result) {
		result.setShort((short) (left & right));
	}
	static void and(int left, int right, Variant result) {
		result.setInt(left & right);
	}
	static void and(long left, long right, Variant result) {
		result.setLong(left & right);
	}
	/**
	 * Float and double operands are truncated toward zero to long before the bitwise operation,
	 * and the result is stored as a long; for example 5.9 and 3.2 become 5 & 3 = 1.
	 */
	static void and(float left, float right, Variant result) {
		result.setLong((long) left & (long) right);
	}
	static void and(double left, double right, Variant result) {
		result.setLong((long) left & (long) right);
	}

	static void or(byte left, byte right, Variant result) {
		result.setByte((byte) (left | right));
	}
	static void or(short left, short right, Variant result) {
		result.setShort((short) (left | right));
	}
	static void or(int left, int right, Variant result) {
		result.setInt(left | right);
	}
	static void or(long left, long right, Variant result) {
		result.setLong(left | right);
	}
	/**
	 * Same truncation to long as the floating-point and overloads.
	 */
	static void or(float left, float right, Variant result) {
		result.setLong((long) left | (long) right);
	}
	static void or(double left, double right, Variant result) {
		result.setLong((long) left | (long) right);
	}

	static void xor(byte left, byte right, Variant result) {
		result.setByte((byte) (left ^ right));
	}
	static void xor(short left, short right, Variant result) {
		result.setShort((short) (left ^ right));
	}
	static void xor(int left, int right, Variant result) {
		result.setInt(left ^ right);
	}
	static void xor(long left, long right, Variant result) {
		result.setLong(left ^ right);
	}
	/**
	 * Same truncation to long as the floating-point and overloads.
	 */
	static void xor(float left, float right, Variant result) {
		result.setLong((long) left ^ (long) right);
	}
	static void xor(double left, double right, Variant result) {
		result.setLong((long) left ^ (long) right);
	}

	/**
	 * BigDecimal去小数精度(去0)
	 * 
	 */
	public static BigDecimal reduceScale(BigDecimal bd) {
		// Only fractional digits are trimmed, so the scale never drops below zero: 12.3400 becomes
		// 12.34, while 1200 keeps its integer zeros. A zero value gets scale 0.
		BigInteger intval = bd.unscaledValue();
		int ns = 0;
		int scale = bd.scale();
		if (intval.signum() != 0) {
			// count trailing zeros within the fractional digits
			String str = intval.toString();
			int len = str.length();
			int i = len - 1;
			// end is the index of the first fractional digit in the unscaled digits, and the loop
			// walks left from the last digit over zeros but never past end. Example: 12.3400 has
			// unscaled 123400 and scale 4, so end is 2, two zeros are skipped, and ns = 4 - 2 = 2.
			int end = len - scale;
			while (i >= end && str.charAt(i) == '0')
				i--;
			ns = scale - (len - 1 - i);
		}
		// Lowering the scale here drops only zero digits, so no rounding mode is needed and
		// setScale cannot throw.
		if (ns != scale)
			bd = bd.setScale(ns);
		return bd;
	}

	/**
	 * 对 BIGDECIMAL 类型的 Variant 去小数精度(去0)
	 * 
	 */
	public static void reduceScale(Variant variant) {
		// Applies the same reduction to a Variant holding a BigDecimal and writes the result back
		// only when the scale changed; other types are left untouched.
		if (variant.getVt() == Variant.VT_BIGDECIMAL) {
			BigDecimal bd = (BigDecimal) variant.getValue();
			BigInteger intval = bd.unscaledValue();
			int ns = 0;
			int scale = bd.scale();
			if (intval.signum() != 0) {
				// count trailing zeros within the fractional digits
				String str = intval.toString();
				int len = str.length();
				int i = len - 1;
				int end = len - scale;
				while (i >= end && str.charAt(i) == '0')
					i--;
				ns = scale - (len - 1 - i);
			}
			if (ns != scale) {
				bd = bd.setScale(ns);
				variant.setObject(bd, Variant.VT_BIGDECIMAL);
			}
		}
		return;
	}

	/**
	 * Lookup state for bigDecimalToPlainString: flag becomes nonzero after the first lookup, and
	 * method holds the toPlainString handle, or null when it could not be found.
	 */
	private static int flag = 0;

	private static Method method;

	/**
	 * Returns the plain decimal text through the cached toPlainString method, so 1E+3 prints as
	 * 1000. If the method is missing or the call fails, toString is used, which may give exponent
	 * notation.
	 */
	public static String bigDecimalToPlainString(BigDecimal number) {
		if (flag == 0) {
			@SuppressWarnings("rawtypes")
			Class cls = number.getClass();
			try {
				method = cls.getMethod("toPlainString");
			} catch (SecurityException e) {
				method = null;
			} catch (NoSuchMethodException e) {
				method = null;
			}
			flag++;
		}
		if (method != null) {
			try {
				return (String) method.invoke(number);
			} catch (IllegalArgumentException e) {
				return number.toString();
			} catch (IllegalAccessException e) {
				return number.toString();
			} catch (InvocationTargetException e) {
				return number.toString();
			}
		}
		return number.toString();
	}

	/**
	 * Uses the same locale ranges as the style-based parsers but tries each pattern in sdfSet, in
	 * the set's iteration order, as a non-lenient SimpleDateFormat, returning the first whole-text
	 * match or null.
	 */
	private static Date stringToDateInner(String src, int type) {
		Date ret = null;
		DateFormat df = null;
		int localesMax = 0;
		int localeStart = 0;
		if (type == QUICKPARSE)
			localesMax = LOCALESNUMINQUICKPARSE;
		else if (type == FULLAFTERQUICK) {
			localeStart = LOCALESNUMINQUICKPARSE;
			localesMax = locales.length;
		} else
			localesMax = locales.length; // FULL

		for (int i = localeStart; i < localesMax; i++) {
			for (String pattern : sdfSet) {
				df = getInstance(pattern, locales[i]);
				df.setLenient(false);
				try {
					ret = parse(df, src);
					if (ret != null)
						return ret;
				} catch (Exception e) {
					ret = null;
				}
			}
		}
		return ret;
	}

	// 自定义sdf 列表：sdf格式直接超过Locale.Style,扩展支持
	private static final ConcurrentHashSet<String> sdfSet = new ConcurrentHashSet<>(30);

	static {
		// Filled once when the class initializes, before any parser can run; the set holds both
		// date patterns and time-only patterns, so stringToDateInner can match either.
		sdfSet.add("yy-M-d");
		sdfSet.add("yyyy-M-d");
		sdfSet.add("yyyy/M/d");
		sdfSet.add("yyyy-M-d H:mm:ss");
		sdfSet.add("yyyy/M/d H:mm:ss");
		sdfSet.add("yyyy'年'M'月'd'日'");
		sdfSet.add("yyyy'年'M'月'd'日' EEEE");
		sdfSet.add("M/d/yy");
		sdfSet.add("MMM d, yyyy");
		sdfSet.add("MMMM d, yyyy");
		sdfSet.add("EEEE, MMMM d, yyyy");
		sdfSet.add("dd/MM/yy");
		sdfSet.add("dd-MMM-yyyy");
		sdfSet.add("dd MMMM yyyy");
		sdfSet.add("EEEE, d MMMM yyyy");
		sdfSet.add("ah:mm");
		sdfSet.add("H:mm:ss");
		sdfSet.add("ahh'时'mm'分'ss'秒'");
		sdfSet.add("ahh'时'mm'分'ss'秒' z");
		sdfSet.add("h:mm a");
		sdfSet.add("h:mm:ss a");
		sdfSet.add("h:mm:ss a z");
		sdfSet.add("HH:mm");
		sdfSet.add("HH:mm:ss");
		sdfSet.add("HH:mm:ss z");
		sdfSet.add("HH:mm:ss 'o''clock' z");
		sdfSet.add("a h:mm");
		sdfSet.add("a hh:mm:ss");
		sdfSet.add("ahh'時'mm'分'ss'秒'");

	}

	/**
	 * Creates a SimpleDateFormat for the locale; if a pattern is rejected, the instance falls back
	 * to "M/d/yy h:mm a", so a format is always returned.
	 */
	private static DateFormat getInstance(String pattern, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat("", locale);
		try {
			sdf.applyPattern(pattern);
		} catch (Exception mre) {
			sdf.applyPattern("M/d/yy h:mm a");
		}
		return sdf;
	}
}
