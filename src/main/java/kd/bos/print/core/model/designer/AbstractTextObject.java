/*
 * Base class for text print objects that keeps each text option as a mutable field behind plain
 * accessors. The options cover splitting, zero suppression, number format, precision, percentage,
 * thousands grouping, red negatives, line wrapping and hyperlink target. The uppercase style is
 * the exception: it lives in an attached CurrencyFormat, so getUppercaseType and setUppercaseType
 * route through that object. The DivideModel is created lazily on first read, so getDivideModel
 * never returns null.
 */
package kd.bos.print.core.model.designer;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.ICurrencySupport;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.designer.common.AbstractR1PrintObjectWidthData;
import kd.bos.print.core.model.designer.common.IAnchorSupport;
import kd.bos.print.core.model.designer.common.ITextSupport;

/**
 * 文本对象父类
 *
 */
public abstract class AbstractTextObject extends AbstractR1PrintObjectWidthData implements ITextSupport, ICurrencySupport, IAnchorSupport{
	private boolean isAdjustHeight;
	/**
	 * Defaults to -1 rather than 0, so a reader sees a negative count until setDivideCharNums is
	 * called.
	 */
	private int divideCharNums = -1;
	private DivideModel divideModel;
	private boolean ignoreZero;
	private boolean ignoreTailZero;
	private String textFormat;
	private boolean showPercentage;
	private boolean thousandSplit;
	private boolean jiaoZheng;
	private String format;
	private int precision;
	private String nativeType;
	private boolean showRedNegative;
	/**
	 * 文本汉字大写格式等
	 */
	private CurrencyFormat _currencyFormat;
	private String uppercaseType;
	private int lineWrapRule;
	private boolean wordFlex;
	//超链接相关属性
	private boolean anchor;
	private String linkUrl;
	private String linkFiled;
	private String linkDs;
	private String linkDsType;
	
	@Override
	public String getUppercaseType() {
		if(_currencyFormat!=null) {
			return _currencyFormat.getUppercaseType();
		}
		return ITextSupport.super.getUppercaseType();
	}
	@Override
	public void setUppercaseType(String uppercaseType) {
		if(_currencyFormat!=null) {
			_currencyFormat.setUppercaseType(uppercaseType);
		}
	}
	public int getDivideCharNums() {
		return divideCharNums;
	}

	public void setDivideCharNums(int divideCharNums) {
		this.divideCharNums = divideCharNums;
	}

	public DivideModel getDivideModel() {
		// Lazily creates an empty DivideModel, so callers always get a non-null model.
		// setDivideModel(null) just causes a fresh one to be built on the next read.
		if(divideModel==null){
			divideModel = new DivideModel();
		}
		return this.divideModel;
	}
	public void setDivideModel(DivideModel model) {
		this.divideModel = model;
	}
	public boolean isIgnoreZero() {
		return this.ignoreZero;
	}
	public void setIgnoreZero(boolean ignore) {
		this.ignoreZero = ignore;
	}
	public boolean isIgnoreTailZero() {
		return this.ignoreTailZero;
	}
	public void setIgnoreTailZero(boolean ignoreTail) {
		this.ignoreTailZero = ignoreTail;
	}
	public boolean isAdjustHeight() {
		return this.isAdjustHeight;
	}
	public void setAdjustHeight(boolean adjustHeight) {
		this.isAdjustHeight = adjustHeight;
	}
	@Override
	public boolean isShowPercentage() {
		return this.showPercentage;
	}
	@Override
	public void setShowPercentage(boolean percent) {
		this.showPercentage = percent;
	}
	public boolean isThousandSplit() {
		return thousandSplit;
	}
	public void setThousandSplit(boolean thousandSplit) {
		this.thousandSplit = thousandSplit;
	}
	public String getTextFormat() {
		return textFormat;
	}
	public void setTextFormat(String type) {
		this.textFormat = type;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public int getPrecision() {
		return precision;
	}
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	public String getNativeType() {
		return nativeType;
	}
	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}
	public boolean isShowRedNegative() {
		return showRedNegative;
	}
	public void setShowRedNegative(boolean showRedNegative) {
		this.showRedNegative = showRedNegative;
	}
	public CurrencyFormat getCurrencyFormat() {
		return _currencyFormat;
	}
	/**
	 * Replacing the CurrencyFormat also changes what getUppercaseType returns, because the
	 * uppercase style is stored inside it.
	 */
	public void setCurrencyFormat(CurrencyFormat _currencyFormat) {
		this._currencyFormat = _currencyFormat;
	}
	public void setLineWrapRule(int rule) {
		this.lineWrapRule = rule;
	}

	@Override
	public int getLineWrapRule() {
		return this.lineWrapRule;
	}
	@Override
	public boolean isWordFlex() {
		return this.wordFlex;
	}
	@Override
	public void setWordFlex(boolean wordFlex) {
		this.wordFlex = wordFlex;
	}
	public boolean isAnchor() {
		return anchor;
	}
	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getLinkFiled() {
		return linkFiled;
	}
	/**
	 * Stores into linkFiled, the same field that getLinkFiled returns.
	 */
	public void setLinkField(String linkFiled) {
		this.linkFiled = linkFiled;
	}
	public String getLinkDs() {
		return linkDs;
	}
	public void setLinkDs(String linkDs) {
		this.linkDs = linkDs;
	}
	public String getLinkDsType() {
		return linkDsType;
	}
	public void setLinkDsType(String linkDsType) {
		this.linkDsType = linkDsType;
	}
	public boolean isJiaoZheng() {
		return jiaoZheng;
	}
	public void setJiaoZheng(boolean jiaoZheng) {
		this.jiaoZheng = jiaoZheng;
	}
}
