/*
 * Helpers for the currency sayers: they turn a Variant into text, either through a named Format or
 * a DecimalFormat pattern, and then cut that text into integer and decimal parts or pick single
 * digits from it. The currency sayers in this package call formatToStringByPattern and then
 * pickIntAndDec before spelling each part.
 */
package kd.bos.print.core.ctrl.common.digitalstyle.i18n;

import java.text.DecimalFormat;

import kd.bos.print.core.ctrl.common.digitalstyle.Format;
import kd.bos.print.core.ctrl.common.digitalstyle.FormatResult;
import kd.bos.print.core.ctrl.common.digitalstyle.Formats;
import kd.bos.print.core.ctrl.common.variant.Variant;

public class Util {

	public static String formatToString(Variant value, String formatString) {
		Format f = Formats.getFormat(formatString);
		FormatResult result = f.format(value);
		return result.toString();
	}

	/**
	 * Splits at the first '.', returning {integer, decimal} with null for a missing side: "12.34"
	 * gives {"12","34"}, ".50" gives {null,"50"}, "43099." gives {"43099",null}.
	 */
	public static String[] pickIntAndDec(String strValue) {
		int n = strValue.indexOf('.');
		String strInteger = null;
		String strDecimal = null;
		if (n < 0) {
			// strValue中没有小数点，例如 43099
			strInteger = strValue;
		} else if (n == 0) {
			// 存在前缀小数点 .50
			if (strValue.length() > 1)
				strDecimal = strValue.substring(1);
		} else if (n == strValue.length() - 1) {
			// 存在后缀小数点 43099.
			if (strValue.length() > 1)
				strInteger = strValue.substring(0, n);
		} else {
			strInteger = strValue.substring(0, n);
			strDecimal = strValue.substring(n + 1);
		}
		return new String[] { strInteger, strDecimal };
	}

	/**
	 * Strings under four characters come back whole; longer ones are split on commas, so "1,234"
	 * gives {"1","234"} while "1234" stays one element.
	 */
	public static String[] splitInt(String strInteger) {
		if (strInteger == null)
			return new String[] {};
		// 1 2 3 4 对应 个 十 百 千
		else if (strInteger.length() < 4)
			return new String[] { strInteger };
		else {
			String[] strArray = strInteger.split(",");
			return strArray;
		}
	}

	/**
	 * Returns the digit n places from the right, counting from 1, or 0 when the string is shorter:
	 * rightString("1234",1) takes substring(3,4) and yields 4, while rightString("12",3) yields 0.
	 */
	public static int rightString(String str, int n) {
		n = str.length() - n;
		if (n < 0)
			return 0;
		return Integer.parseInt(str.substring(n, n + 1));
	}

	/**
	 * 根据数字格式串形成字符串
	 * 
	 * @param value
	 *            一个数字
	 * @param formatString
	 *            格式串，例如“#,##0.00”
	 */
	public static String formatToStringByPattern(Variant value, String formatString) {
		DecimalFormat format = new DecimalFormat(formatString);
		return format.format(value.getValue());

	}

}
