/*
 * Serializable settings bean that controls how a value's text is formatted. It records whether to
 * use uppercase Chinese numerals and in which style, and whether to show the currency, its code
 * and its symbol, along with the code and symbol strings themselves. Every field is plain get/set
 * state with no validation. AbstractTextObject reads and writes its uppercase style through an
 * attached instance of this class.
 */
package kd.bos.print.core.model;

import java.io.Serializable;

/**
 * 文本汉字大写格式化
 *
 */
public class CurrencyFormat implements Serializable {
	/**
	 * Uppercase style string; AbstractTextObject forwards its own uppercase-style accessors here
	 * whenever it has a CurrencyFormat attached.
	 */
	private String uppercaseType;
	private boolean uppercase;
	/**
	 * 是否显示币别
	 */
	private boolean showCurrency;
	/**
	 * 是否显示货币代码
	 */
	private boolean showCurrencyCode;
	/**
	 * 是否显示货币符号
	 */
	private boolean showCurrencySymbol;
	/**
	 * 货币符号
	 */
	private String currencySymbol;
	/**
	 * 货币编码
	 */
	private String currencyCode;
	/**
	 * 货币小数位数转换规则Id
	 */
	private Long inteFormatId = 0L;
	
	public boolean isShowCurrencyCode() {
		return showCurrencyCode;
	}
	public void setShowCurrencyCode(boolean showCurrencyCode) {
		this.showCurrencyCode = showCurrencyCode;
	}
	public boolean isShowCurrencySymbol() {
		return showCurrencySymbol;
	}
	public void setShowCurrencySymbol(boolean showCurrencySymbol) {
		this.showCurrencySymbol = showCurrencySymbol;
	}
	public boolean isUppercase() {
		return uppercase;
	}
	public void setUppercase(boolean uppercase) {
		this.uppercase = uppercase;
	}
	public boolean isShowCurrency() {
		return showCurrency;
	}
	public void setShowCurrency(boolean showCurrency) {
		this.showCurrency = showCurrency;
	}
	public String getCurrencySymbol() {
		return currencySymbol;
	}
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	public Long getInteFormatId() {
		return inteFormatId;
	}
	/**
	 * Accepts null, so readers of getInteFormatId must handle null despite the 0L default.
	 */
	public void setInteFormatId(Long inteFormatId) {
		this.inteFormatId = inteFormatId;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public String getUppercaseType() {
		return uppercaseType;
	}
	public void setUppercaseType(String uppercaseType) {
		this.uppercaseType = uppercaseType;
	}
}
