/*
 * Holds formatted text and the index of a character to repeat, with -1 meaning none. The shared
 * NullResult has null text and is compared by identity in CompositeFormat; EmptyResult has empty
 * text.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

public final class FormatResult {
	public static final FormatResult NullResult = new FormatResult(null);
	public static final FormatResult EmptyResult = new FormatResult("");
	private String _text;

	FormatResult(String text, int repeatCharIndex) {
		this._text = text;
		this._repeatIndex = repeatCharIndex;
	}

	public FormatResult(String text) {
		this(text, -1);
	}

	/**
	 * The field initializer runs before the constructor body, so the index passed to the
	 * constructor still takes effect.
	 */
	private int _repeatIndex = -1;

	public int getRepeatCharIndex() {
		return this._repeatIndex;
	}

	void setRepeatCharIndex(int index) {
		this._repeatIndex = index;
	}

	public String getText() {
		return this._text;
	}

	void setText(String text) {
		this._text = text;
	}

	@Override
	public String toString() {
		return this._text;
	}
}
