/*
 * Base for formats that render a Variant as a FormatResult, for screen or print, or write it into
 * style attributes, while parseData turns raw text into a typed Variant. Each single-argument
 * overload calls its abstract form with parse set to true.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.Calendar;
import java.util.Locale;

import kd.bos.print.core.ctrl.common.variant.SyntaxErrorException;
import kd.bos.print.core.ctrl.common.variant.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

public abstract class Format {
	static final int TYPE_CONSTANT = -1;
	static final int TYPE_NUMBER = 1;
	static final int TYPE_DATETIME = 2;
	static final int TYPE_TEXT = 3;
	static final int TYPE_GENERAL = 4;
	static final int TYPE_FRACTION = 5;
	static final int TYPE_SCIENCE = 6;
	public static final Locale ZH_CN = new Locale("zh", "CN");
	public static final Locale EN_US = new Locale("en", "US");

	/**
	 * Tries a decimal, then a boolean, then a calendar only if parseDate is set. The first parse
	 * that succeeds wins, and text that matches none comes back as the string Variant built first.
	 */
	public static Variant parseData(String data, boolean parseDate) {
		Variant var = new Variant(data, 11);
		String trimedData = data.trim();
		try {
			if (trimedData.length() != 0) {
				// Whitespace-only input skips every parse, so it returns as a Variant holding the
				// untrimmed data.
				var = Variant.getBufferedDecimal(trimedData);
			}
			return var;
		} catch (SyntaxErrorException e) {
			try {
				var.setObject(Boolean.valueOf(Util.stringToBoolean(trimedData)), Variant.VT_BOOLEAN);
				return var;
			} catch (SyntaxErrorException e1) {
				if (parseDate) {
					try {
						Calendar cal = Variant.getBufferedCalendar(trimedData);
						// A failed date parse is ignored, which keeps var as the string Variant.
						var = new Variant(cal, 13);
					} catch (SyntaxErrorException ignored) {
					}
				}
			}
		}
		return var;
	}

	public boolean formatStyle(Variant obj, StyleAttributes retSa) {
		return formatStyle(obj, retSa, true);
	}

	public FormatResult format(Variant obj) {
		return format(obj, true);
	}

	public FormatResult format4Print(Variant obj) {
		return format4Print(obj, true);
	}

	public abstract boolean formatStyle(Variant obj, StyleAttributes retSa, boolean parse);

	public abstract FormatResult format(Variant obj, boolean parse);

	public abstract FormatResult format4Print(Variant obj, boolean parse);

	public abstract String toStringFormat();
}
