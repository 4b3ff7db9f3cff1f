/*
 * Parses a comparison such as ">=0" or "<>5" into a limit value and a bit mask, then tests numbers
 * against it. The mask combines more (1), equal (2) and less (4), so one compareTo against the
 * limit decides the outcome. The constructor throws IllegalArgumentException when the symbol or
 * the number cannot be read. toString writes the condition back in a form the constructor accepts,
 * and getCopy relies on that.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.common.variant.Variant;

class DigitDecorateCondition {
	protected static final DigitDecorateCondition NO_FEWER_THAN_ZERO = new DigitDecorateCondition(">=0");
	protected static final DigitDecorateCondition MORE_THAN_ZERO = new DigitDecorateCondition(">0");
	protected static final DigitDecorateCondition FEWER_THAN_ZERO = new DigitDecorateCondition("<0");
	protected static final DigitDecorateCondition IS_ZERO = new DigitDecorateCondition("=0");
	private static final String REGEX1 = "(>|=|<|>=|<=|<>){1}[0-9|.|-]{0,1}[0-9|.]*";
	private static final byte MORE = 1;
	private static final byte EQUAL = 2;
	private static final byte LESS = 4;
	private static final char CHAR_MORE = '>';
	private static final char CHAR_EQUAL = '=';
	private static final char CHAR_LESS = '<';
	private BigDecimal _limitValue;
	private byte _limitMode;

	static boolean isCondition(String condition) {
		if (StringUtil.isEmptyString(condition)) {
			return false;
		}
		// The operator must come first, followed only by digits, dots and at most one leading
		// minus. This check is separate from the constructor's own parsing.
		return condition.matches("(>|=|<|>=|<=|<>){1}[0-9|.|-]{0,1}[0-9|.]*");
	}

	public DigitDecorateCondition(String condition) throws IllegalArgumentException {
		if (!applyCondition(condition)) {
			throw new IllegalArgumentException(
					String.format(ResManager.loadKDString("不能创建数字格式\\: %s", "DigitDecorateCondition_0", "bos-print-core", new Object[0]),
							new Object[] { condition }));
		}
	}

	public boolean inCondition(BigDecimal value) {
		// Example: for "<>5" the mask is 5. The value 3 gives cmp < 0, and hasLess is true. The
		// value 5 gives cmp == 0, and hasEqual is false.
		int cmp = value.compareTo(this._limitValue);
		if (cmp < 0) {
			return hasLess();
		}
		if (cmp > 0) {
			return hasMore();
		}
		return hasEqual();
	}

	private boolean applyCondition(String condition) {
		if (StringUtil.isEmptyString(condition)) {
			return false;
		}
		// The old mode is saved so that if the symbol parses but the value does not, the mode
		// returns to its earlier state.
		byte oldLimMode = this._limitMode;
		int valuePos = applySymbol(condition);
		if (valuePos == 0) {
			return false;
		}
		boolean valueOk = applyValue(valuePos, condition);
		if (valueOk) {
			return true;
		}
		this._limitMode = oldLimMode;
		return false;
	}

	private int applySymbol(String condition) {
		// Two-character operators are tested before their one-character prefixes. The return value
		// is the position where the number starts, and 0 means no operator was found.
		char c0 = condition.charAt(0);
		char c1 = condition.charAt(1);
		if (c0 == '>') {
			if (c1 == '=') {
				this._limitMode = 3;
				return 2;
			}
			this._limitMode = 1;
			return 1;
		}
		if (c0 == '<') {
			if (c1 == '=') {
				this._limitMode = 6;
				return 2;
			}
			if (c1 == '>') {
				this._limitMode = 5;
				return 2;
			}
			this._limitMode = 4;
			return 1;
		}
		if (c0 == '=') {
			this._limitMode = 2;
			return 1;
		}
		return 0;
	}

	private boolean applyValue(int numPos, String condition) {
		if (condition.length() <= numPos) {
			return false;
		}
		String value = null;
		try {
			value = condition.substring(numPos);
			// Any exception while reading the number, not only a format error, makes the condition
			// invalid.
			this._limitValue = new Variant(value).toBigDecimal();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean hasLess() {
		return (this._limitMode & 0x4) != 0;
	}

	private boolean hasMore() {
		return (this._limitMode & 0x1) != 0;
	}

	private boolean hasEqual() {
		return (this._limitMode & 0x2) != 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		// Symbols are written in the order <, >, =, so modes 3, 5 and 6 print as ">=", "<>" and
		// "<=", the same text applySymbol reads.
		if (hasLess()) {
			sb.append('<');
		}
		if (hasMore()) {
			sb.append('>');
		}
		if (hasEqual()) {
			sb.append('=');
		}
		sb.append(this._limitValue);
		sb.append(']');
		return sb.toString();
	}

	public DigitDecorateCondition getCopy() {
		// the condition text without the surrounding brackets
		String text = toString();
		return new DigitDecorateCondition(text.substring(1, text.length() - 1));
	}
}
