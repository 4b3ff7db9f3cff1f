/*
 * Wraps another SimpleFormat and applies it only when the value passes an optional number
 * condition, then may rewrite the text through a LanguageCondition. The condition is checked only
 * if the wrapped format reports isDigitCondition; otherwise the wrapped format always runs. When
 * the condition rejects the value, format returns NullResult and formatStyle returns false, so a
 * CompositeFormat moves on to its next member.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.math.BigDecimal;
import java.util.Calendar;

import kd.bos.print.core.ctrl.common.variant.SyntaxErrorException;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

class DigitDecorateFormat extends SimpleFormat {
	DigitDecorateCondition _nc;
	LanguageCondition _lc;
	private SimpleFormat _format;

	DigitDecorateFormat(SimpleFormat format) {
		this._format = format;
	}

	void setNumberCondition(DigitDecorateCondition nc) {
		this._nc = nc;
	}

	void setLanguageCondition(LanguageCondition lc) {
		this._lc = lc;
	}

	SimpleFormat getActualFormat() {
		return this._format;
	}

	/**
	 * Numbers and dates are converted directly, and other values only when parse is set. If that
	 * conversion throws SyntaxErrorException and parse is set, the value is read as a calendar and
	 * compared through its BigDecimal form. With no number condition, any value that converts
	 * passes.
	 */
	private boolean inCondition(Variant obj, boolean parse) {
		if (null == obj) {
			return false;
		}
		try {
			BigDecimal bd = null;
			if ((parse) || (obj.isNumber()) || (obj.isDate())) {
				bd = obj.toBigDecimal();
			}
			if (bd == null) {
				return false;
			}
			if (this._nc == null) {
				return true;
			}
			return this._nc.inCondition(bd);
		} catch (SyntaxErrorException e) {
			try {
				Calendar cal = null;
				if (parse) {
					cal = obj.toCalendar();
				}
				if (cal == null) {
					return false;
				}
				if (this._nc == null) {
					return true;
				}
				return this._nc.inCondition(new Variant(cal).toBigDecimal());
			} catch (SyntaxErrorException e2) {
			}
		}
		return false;
	}

	@Override
	public FormatResult format(Variant obj, boolean parse) {
		FormatResult result = FormatResult.NullResult;
		if (this._format != null) {
			if ((!this._format.isDigitCondition()) || (inCondition(obj, parse))) {
				result = this._format.format(obj, parse);
				if (this._lc != null) {
					result.setText(this._lc.translate2(result.getText()));
				}
			}
		}
		return result;
	}

	@Override
	public boolean formatStyle(Variant var, StyleAttributes retSa, boolean parse) {
		if (this._format != null) {
			if ((!this._format.isDigitCondition()) || (inCondition(var, parse))) {
				this._format.formatStyle(var, retSa, parse);
				// Returns true once the value qualifies, whatever the wrapped formatStyle
				// returned.
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return toStringFormat();
	}

	@Override
	public String toStringFormat() {
		StringBuilder sb = new StringBuilder();
		if (this._lc != null) {
			sb.append(this._lc);
		}
		if (this._nc != null) {
			sb.append(this._nc);
		}
		sb.append(getActualFormat());
		return sb.toString();
	}

	@Override
	public FormatResult format4Print(Variant obj, boolean parse) {
		FormatResult result = new FormatResult(null);
		if (this._format != null) {
			if ((!this._format.isDigitCondition()) || (inCondition(obj, parse))) {
				if (this._lc == null) {
					result = this._format.format(obj, parse);
				} else {
					// With a language condition, the raw value's string is translated, not the
					// wrapped format's output.
					result.setText(this._lc.translate2(obj.toString()));
				}
			}
		}
		return result;
	}
}
