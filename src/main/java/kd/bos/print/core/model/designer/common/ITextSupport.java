/*
 * Formatting contract for text widgets, which adds to character-division and formula support the
 * number, amount, date and negative-value switches that TextRunner reads when it turns a value
 * into display text. The flags are independent setters, and TextRunner applies them in a fixed
 * order: percentage, zero suppression, precision, uppercase or grouping, currency prefix, percent
 * sign, then sign handling.
 */
package kd.bos.print.core.model.designer.common;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.IDivideCharacterSupport;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.widget.IFxSupport;

/**
 * 文本属性
 */
public interface ITextSupport extends IDivideCharacterSupport, IFxSupport {
	/**
	 * TextRunner turns a numeric zero into an empty result here, and it checks this after the
	 * percentage shift.
	 */
	boolean isIgnoreZero();

	void setIgnoreZero(boolean ignoreZero);

	/**
	 * TextRunner ignores this setting whenever isJiaoZheng is true.
	 */
	boolean isIgnoreTailZero();

	void setIgnoreTailZero(boolean ignoreTailZero);

	boolean isAdjustHeight();

	void setAdjustHeight(boolean adjustHeight);

	boolean isShowPercentage();

	void setShowPercentage(boolean showPercentage);

	boolean isThousandSplit();

	void setThousandSplit(boolean thousandSplit);

	boolean isShowRedNegative();

	void setShowRedNegative(boolean showRedNegative);

	boolean isWordFlex();

	void setWordFlex(boolean wordFlex);

	boolean isJiaoZheng();

	void setJiaoZheng(boolean jiaoZheng);

	String getTextFormat();

	void setTextFormat(String textFormat);

	String getFormat();

	void setFormat(String format);

	/**
	 * 负数显示方式(NativeType即NegativeType)
	 */
	String getNativeType();

	void setNativeType(String nativeType);

	/**
	 * A negative precision means no rounding: TextRunner then passes the number through at its own
	 * scale.
	 */
	int getPrecision();

	void setPrecision(int precision);

	CurrencyFormat getCurrencyFormat();

	void setCurrencyFormat(CurrencyFormat currencyFormat);

	/**
	 * Passed to the line-wrap step together with the word-flex flag when TextRunner adjusts
	 * height.
	 */
	int getLineWrapRule();

	void setLineWrapRule(int lineWrapRule);

	/**
	 * 大写格式，无货币格式时为null
	 */
	default String getUppercaseType() {
		return null;
	}

	void setUppercaseType(String uppercaseType);
}
