/*
 * Renders a date or time by walking its parsed nodes and replacing each with a calendar field,
 * padded, named or localized as the node type requires. format first converts the value to a
 * Calendar, and a failed conversion yields NullResult. An optional LanguageCondition rewrites the
 * digits through its translate methods. The _am_pm flag switches hours to the 12-hour clock;
 * setAM_PM turns it on, and so does an AM/PM node.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.Calendar;
import java.util.Locale;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.variant.SyntaxErrorException;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.CtrlFormatUtilities;

class DateTimeFormat extends SimpleFormat {
	private boolean _am_pm;
	private LanguageCondition _lc;

	void setLanguageCondition(LanguageCondition lc) {
		this._lc = lc;
	}

	void setAM_PM(boolean b) {
		this._am_pm = b;
	}

	@Override
	public FormatResult format(Variant var, boolean parse) {
		if (var == null) {
			return FormatResult.NullResult;
		}
		Calendar calendar = null;
		try {
			// A value that is neither a number nor a date is converted only when parse is set. A
			// SyntaxErrorException from the conversion is swallowed and treated as no value.
			if ((parse) || (var.isNumber()) || (var.isDate())) {
				calendar = var.toCalendar();
			}
		} catch (SyntaxErrorException ignored) {
		}
		if (calendar == null) {
			return FormatResult.NullResult;
		}
		StringBuilder sb = new StringBuilder();
		int repeatIndex = -1;
		int size = this._nodes.size();
		for (int i = 0; i < size; i++) {
			Node node = (Node) this._nodes.get(i);
			sb.append(getNodeText(node, calendar));
			if (node.getType() == 24) {
				repeatIndex = sb.length() - 1;
			}
		}
		String result = sb.toString();
		return new FormatResult(result, repeatIndex);
	}

	private String getNodeText(Node node, Calendar cal) {
		switch (node.getType()) {
		case 4:
			// Calendar field 1 is YEAR, 2 is the zero-based MONTH (hence +1), 5 is DAY_OF_MONTH, 7
			// is DAY_OF_WEEK, 11 is HOUR_OF_DAY, 12 is MINUTE and 13 is SECOND.
			String year = String.valueOf(cal.get(1));
			if (this._lc != null) {
				year = this._lc.translate3(year);
			}
			return year;
		case 5:
			// Drops the first two digits, so 1998 gives "98"; this two-digit text goes through
			// translate2.
			String shortYear = String.valueOf(cal.get(1)).substring(2);
			if (this._lc != null) {
				shortYear = this._lc.translate2(shortYear);
			}
			return shortYear;
		case 6:
			String month = String.valueOf(cal.get(2) + 1);
			if (this._lc != null) {
				month = this._lc.translate(month);
			}
			return month;
		case 7:
			String fullMonth = getFullString(String.valueOf(cal.get(2) + 1));
			if (this._lc != null) {
				fullMonth = this._lc.translate(fullMonth);
			}
			return fullMonth;
		case 8:
			// Month names come from Symbols by 1-based month number; the short forms here and
			// below are prefixes of that text.
			return Symbols.getMonth(cal.get(2) + 1).substring(0, 3);
		case 9:
			return Symbols.getMonth(cal.get(2) + 1);
		case 10:
			return Symbols.getMonth(cal.get(2) + 1).substring(0, 1);
		case 11:
			String day = String.valueOf(cal.get(5));
			if (this._lc != null) {
				day = this._lc.translate(day);
			}
			return day;
		case 12:
			String fullDay = getFullString(String.valueOf(cal.get(5)));
			if (this._lc != null) {
				fullDay = this._lc.translate(fullDay);
			}
			return fullDay;
		case 13:
			return Symbols.getDay(cal.get(7)).substring(2);
		case 14:
			return Symbols.getDay(cal.get(7), getDefaultLocale());
		case 30:
		case 15:
			String hour = getHour(node, cal);
			if (this._lc != null) {
				// Hours and minutes go through tryDealZero, so "0" or "00" uses translate3 while
				// other values use translate; seconds always use translate.
				hour = tryDealZero(hour);
			}
			return hour;
		case 31:
		case 16:
			String fullHour = getFullString(getHour(node, cal));
			if (this._lc != null) {
				fullHour = tryDealZero(fullHour);
			}
			return fullHour;
		case 17:
			String minute = String.valueOf(cal.get(12));
			if (this._lc != null) {
				minute = tryDealZero(minute);
			}
			return minute;
		case 18:
			String fullMinute = getFullString(String.valueOf(cal.get(12)));
			if (this._lc != null) {
				fullMinute = tryDealZero(fullMinute);
			}
			return fullMinute;
		case 19:
			String second = String.valueOf(cal.get(13));
			if (this._lc != null) {
				second = this._lc.translate(second);
			}
			return second;
		case 20:
			String fullSecond = getFullString(String.valueOf(cal.get(13)));
			if (this._lc != null) {
				fullSecond = this._lc.translate(fullSecond);
			}
			return fullSecond;
		case 27:
			// The flag stays set on the instance, so hour nodes after this one, and in every later
			// call, use the 12-hour clock. Hour nodes before it in the first call do not.
			this._am_pm = true;
			// Index 1 of the am/pm strings is chosen from 12:00 onward, and index 0 before that.
			return cal.get(11) >= 12 ? CtrlFormatUtilities.getDateFormatSymbols().getAmPmStrings()[1]
					: CtrlFormatUtilities.getDateFormatSymbols().getAmPmStrings()[0];
		default:
		}
		return node.getText();
	}

	private Locale getDefaultLocale() {
		// Any language other than en_US, including a blank one, gives ZH_CN.
		String lang = ExecuteContext.get().getLang();
		if (StringUtils.isBlank(lang)) {
			return ZH_CN;
		}
		if ("en_US".equalsIgnoreCase(lang)) {
			return EN_US;
		}
		return ZH_CN;
	}

	private String tryDealZero(String str) {
		if (("0".equals(str)) || ("00".equals(str))) {
			str = this._lc.translate3(str);
		} else {
			str = this._lc.translate(str);
		}
		return str;
	}

	private String getHour(Node node, Calendar cal) {
		// Hour_one, Hour_two or the AM/PM flag selects HOUR (field 10), where 0 is shown as 12;
		// otherwise HOUR_OF_DAY is used. For 13:00 the two give "1" and "13".
		if ((node == Node.Hour_one) || (node == Node.Hour_two) || (this._am_pm)) {
			int hour = cal.get(10);
			return hour == 0 ? "12" : String.valueOf(hour);
		}
		return String.valueOf(cal.get(11));
	}

	private String getFullString(String str) {
		// Pads only single characters, so "7" becomes "07" and "12" stays unchanged.
		if (str.length() == 1) {
			str = '0' + str;
		}
		return str;
	}

	@Override
	public FormatResult format4Print(Variant obj, boolean parse) {
		return FormatResult.EmptyResult;
	}
}
