/*
 * Describes a text widget with number, currency, percentage and uppercase formatting options,
 * formula data, hyperlink settings, an anchor flag and line-wrap and word-flex settings. It also
 * implements adjust-height, adjust-height rendering and anchor support. copy() extends the
 * superclass copy by setting most of these options on the new widget. textHeight, the
 * remain-content flag and the rich-text flag are not copied, so a copy starts with them at their
 * defaults. Adjust-height rendering is on exactly when the adjust-height flag is on.
 */
package kd.bos.print.core.model.widget;

import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.common.IAdjustHeightRenderSupport;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.designer.common.IAnchorSupport;

public class PWText extends AbstractPrintWidgetText
        implements IAdjustHeightSupport, IAdjustHeightRenderSupport, IAnchorSupport {

    private String textFormat;// 货币则填写它
    private String negativeType;// #-1234.10 #-$1234.10 # 1234.10 $ 1234.10
    private boolean showRedNegative;// 是否负数红字

    private int precision;// 小数位数

    private String format;// date time money percentage

    private boolean thousandSplit; // 逗号分隔

    private boolean
            jiaoZheng; //标准模板新加属性 精度=2；金额：精度=0： 1.01 -> 1, 1.00 -> 0；精度=1： 1.01 -> 1.0, 1.00 -> 1.0；精度=2： 1.01 -> 1.01, 1.00 -> 1.00

    private boolean showPercentage;// 是否显示百分比符号

    /**
     * Shared by reference with copies, since copy passes the same object through the setter.
     */
    private CurrencyFormat _currencyFormat;
    // 大小写
    private String uppercaseType;

    /**
     * The copy receives the same list instance, so changing its elements affects both widgets.
     */
    private List<Object> formulaData;// 公式数据组装，下标0=表达式，1=表达式参数

    /**
     * Not carried by copy; a copied widget starts at 0 until setTextHeight is called.
     */
    private float textHeight;//水平方向上文本占有的高度(使用文本field需要)

    // 锚点，当月打印当前页前面显示的label：1月
    private boolean anchor;

    // 副本字段
    private String linkUrl;// 超链接
    private String linkFiled;
    private String linkDs;
    private String linkDsType;

    /**
     * Defaults to true, so a new widget formats its value unless this is switched off; copy
     * preserves the current setting.
     */
    private boolean needFormat = true;// 是否需要格式化

    /**
     * Not copied, so a copy starts with remain-content false.
     */
    private boolean isRemainContent;

    /**
     * Not copied, so a copy starts with the rich-text flag false.
     */
    private boolean isRichtext;

    /**
     * Protected so subclasses can read the rule directly; getLineWrapRule returns the same value.
     */
    protected int lineWrapRule;// 断字换行规则

    protected boolean wordFlex;// 是否回缩

    /**
     * Copies share this array, because copy hands the same reference to setFlexOffset.
     */
    protected float[] flexOffset;// 回缩

    @Override
    public IPrintWidget copy() {
        IPrintWidget widget = super.copy();

        PWText pwText = (PWText) widget;
        // The adjust-height flag comes from the superclass getter and is set again here on the
        // copy.
        pwText.setAdjustHeight(this.isAdjustHeight());
        pwText.setTextFormat(this.textFormat);
        pwText.setNegativeType(this.negativeType);
        pwText.setShowRedNegative(this.showRedNegative);
        pwText.setPrecision(this.precision);
        pwText.setThousandSplit(this.thousandSplit);
        pwText.setFormat(this.format);
        // Page index is carried so the copy keeps the source's page position.
        pwText.setPageIndex(this.getPageIndex());
        pwText.setShowPercentage(this.isShowPercentage());
        pwText.setCurrencyFormat(this.getCurrencyFormat());
        pwText.setFormulaData(this.getFormulaData());
        pwText.setUppercaseType(this.getUppercaseType());
        pwText.setLineWrapRule(this.getLineWrapRule());
        pwText.setFlexOffset(this.getFlexOffset());
        pwText.setWordFlex(this.isWordFlex());
        pwText.setAnchor(this.isAnchor());
        pwText.setLinkUrl(this.getLinkUrl());
        pwText.setLinkDs(this.getLinkDs());
        pwText.setLinkDsType(this.getLinkDsType());
        // The getter is getLinkFiled while the setter is setLinkField; both read and write the
        // same linkFiled field.
        pwText.setLinkField(this.getLinkFiled());
        pwText.setNeedFormat(this.isNeedFormat());
        pwText.setJiaoZheng(this.isJiaoZheng());

        return widget;
    }

    public String getTextFormat() {
        return textFormat;
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    public String getNegativeType() {
        return negativeType;
    }

    public void setNegativeType(String negativeType) {
        this.negativeType = negativeType;
    }

    public boolean isShowRedNegative() {
        return showRedNegative;
    }

    public void setShowRedNegative(boolean showRedNegative) {
        this.showRedNegative = showRedNegative;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public void setRemainContent(boolean isRemain) {
        isRemainContent = isRemain;
    }

    @Override
    public boolean isRemainContent() {
        return isRemainContent;
    }

    /**
     * Ties adjust-height rendering to the adjust-height flag, so the two cannot differ for a text
     * widget.
     */
    @Override
    public boolean isUseAdjustHeightRender() {
        return this.isAdjustHeight();
    }

    public boolean isThousandSplit() {
        return thousandSplit;
    }

    public void setThousandSplit(boolean thousandSplit) {
        this.thousandSplit = thousandSplit;
    }

    public boolean isShowPercentage() {
        return showPercentage;
    }

    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    public CurrencyFormat getCurrencyFormat() {
        return _currencyFormat;
    }

    public void setCurrencyFormat(CurrencyFormat _currencyFormat) {
        this._currencyFormat = _currencyFormat;
    }

    public boolean isRichtext() {
        return this.isRichtext;
    }

    public void setRichtext(boolean isRichtext) {
        this.isRichtext = isRichtext;
    }

    public List<Object> getFormulaData() {
        return formulaData;
    }

    public void setFormulaData(List<Object> formulaData) {
        this.formulaData = formulaData;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public String getUppercaseType() {
        return uppercaseType;
    }

    public void setUppercaseType(String uppercaseType) {
        this.uppercaseType = uppercaseType;
    }

    @Override
    public int getLineWrapRule() {
        return lineWrapRule;
    }

    public void setLineWrapRule(int lineWrapRule) {
        this.lineWrapRule = lineWrapRule;
    }

    public float[] getFlexOffset() {
        return flexOffset;
    }

    public void setFlexOffset(float[] flexOffset) {
        this.flexOffset = flexOffset;
    }

    public boolean isWordFlex() {
        return wordFlex;
    }

    public void setWordFlex(boolean wordFlex) {
        this.wordFlex = wordFlex;
    }

    @Override
    public boolean isAnchor() {
        return this.anchor;
    }

    @Override
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public String getLinkFiled() {
        return linkFiled;
    }

    @Override
    public void setLinkField(String linkFiled) {
        this.linkFiled = linkFiled;
    }

    @Override
    public String getLinkDs() {
        return linkDs;
    }

    @Override
    public void setLinkDs(String linkDs) {
        this.linkDs = linkDs;
    }

    @Override
    public String getLinkDsType() {
        return linkDsType;
    }

    @Override
    public void setLinkDsType(String linkDsType) {
        this.linkDsType = linkDsType;
    }

    public boolean isNeedFormat() {
        return needFormat;
    }

    public void setNeedFormat(boolean needFormat) {
        this.needFormat = needFormat;
    }

    public boolean isJiaoZheng() {
        return jiaoZheng;
    }

    public void setJiaoZheng(boolean jiaoZheng) {
        this.jiaoZheng = jiaoZheng;
    }

}
