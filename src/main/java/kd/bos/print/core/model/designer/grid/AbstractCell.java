/*
 * Abstract grid cell that stores its data binding (data source and field), text and number
 * formatting options, splitting, line-wrap and word-break settings, and static or dynamic link
 * settings as plain fields, exposed through the bind, text, container and anchor interfaces. It
 * also holds child report objects in a list that is created only on first access. The style's
 * padding supplies the left and top insets, which getInsetRect packs into a rectangle and passes
 * to Util.lom2Pixel. The uppercase type is not stored on the cell; it is read from and written to
 * the currency format when one is set.
 */
package kd.bos.print.core.model.designer.grid;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.reportone.r1.common.designercore.util.Util;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.IBindFieldSupport;
import kd.bos.print.core.model.designer.common.AbstractElement;
import kd.bos.print.core.model.designer.common.IAnchorSupport;
import kd.bos.print.core.model.designer.common.IContainer;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.common.ITextSupport;

/**
 * 单元格
 */
public abstract class AbstractCell extends AbstractElement implements IBindFieldSupport, ITextSupport,
        IContainer, IAnchorSupport {

    /**
     * 绑定的数据源
     */
    private String datasource;

    /**
     * 绑定的字段
     */
    private String bindField;

    /**
     * 是否根据内容调整高度
     */
    private boolean isAdjustHeight;

    /**
     * 拆分字符数(-1为不拆分)
     */
    private int divideCharNums = -1;

    /**
     * 拆分列配置
     */
    private DivideModel divideModel;

    /**
     * 数字为0不打印
     */
    private boolean ignoreZero;

    /**
     * 单元格是否以(忽略)结尾的零
     */
    private boolean ignoreTailZero;

    /**
     * 文本格式
     */
    private String textFormat;

    /**
     * 显示为百分比
     */
    private boolean showPercentage;

    /**
     * 千分位分隔
     */
    private boolean thousandSplit;

    private boolean jiaoZheng;

    /**
     * 表达格式
     */
    private String format;

    /**
     * 精度
     */
    private int precision;

    /**
     * 类型
     */
    private String nativeType;
    /**
     *  显示负数为红色
     */
    private boolean showRedNegative;

    /**
     * 货币格式
     */
    private CurrencyFormat _currencyFormat;

    /**
     * 子元素
     */
    private ArrayList children;

    /**
     * 单元格换行标识
     */
    private int lineWrapRule;

    /**
     * 文本靠词断开
     */
    private boolean wordFlex;

    /**
     * Anchor flag read through IAnchorSupport alongside the static link address and the three
     * dynamic-link fields below; the setters do not check these values against one another.
     */
    private boolean anchor;

    /**
     * 锚点链接地址
     */
    private String linkUrl;

    /**
     * 动态链接地址
     */
    private String linkFiled;

    /**
     * 动态链接
     */
    private String linkDs;

    /**
     * 动态链接类型
     */
    private String linkDsType;

    /**
     * 数据源
     */
    @Override
    public String getDatasource(){
        return this.datasource;
    }

    @Override
    public void setDatasource(String ds){
        this.datasource = ds;
    }

    /**
     * 绑定的字段
     */
    @Override
    public String getBindField(){
        return this.bindField;
    }

    @Override
    public void setBindField(String field){
        this.bindField = field;
    }

    @Override
    public int getDivideCharNums(){
        return divideCharNums;
    }

    @Override
    public void setDivideCharNums(int divideCharNums){
        this.divideCharNums = divideCharNums;
    }

    @Override
    public DivideModel getDivideModel(){
        // Created on first read, so callers always get a non-null model they can edit directly;
        // after setDivideModel(null), the next read builds a fresh default model.
        if(this.divideModel == null){
            this.divideModel = new DivideModel();
        }
        return divideModel;
    }

    @Override
    public void setDivideModel(DivideModel divideModel){
        this.divideModel = divideModel;
    }

    @Override
    public boolean isIgnoreZero(){
        return this.ignoreZero;
    }

    @Override
    public void setIgnoreZero(boolean ignoreZero){
        this.ignoreZero = ignoreZero;
    }

    @Override
    public boolean isIgnoreTailZero(){
        return this.ignoreTailZero;
    }

    @Override
    public void setIgnoreTailZero(boolean ignoreTailZero){
        this.ignoreTailZero = ignoreTailZero;
    }

    @Override
    public boolean isAdjustHeight(){
        return this.isAdjustHeight;
    }

    @Override
    public void setAdjustHeight(boolean isAdjustHeight){
        this.isAdjustHeight = isAdjustHeight;
    }

    @Override
    public boolean isShowPercentage(){
        return this.showPercentage;
    }

    @Override
    public void setShowPercentage(boolean showPercentage){
        this.showPercentage = showPercentage;
    }

    @Override
    public boolean isThousandSplit(){
        return this.thousandSplit;
    }

    @Override
    public void setThousandSplit(boolean thousandSplit){
        this.thousandSplit = thousandSplit;
    }

    @Override
    public String getTextFormat(){
        return this.textFormat;
    }

    @Override
    public void setTextFormat(String textFormat){
        this.textFormat = textFormat;
    }

    @Override
    public String getFormat(){
        return this.format;
    }

    @Override
    public void setFormat(String format){
        this.format = format;
    }

    /**
     * Starts at 0 until set and is returned as stored, with no range check.
     */
    @Override
    public int getPrecision() { return this.precision; }

    @Override
    public void setPrecision(int precision) { this.precision = precision; }

    @Override
    public String getNativeType() {
      return this.nativeType;
    }

    @Override
    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }

    @Override
    public boolean isShowRedNegative() { return this.showRedNegative; }

    @Override
    public void setShowRedNegative(boolean showRedNegative) { this.showRedNegative = showRedNegative;}

    @Override
    public CurrencyFormat getCurrencyFormat() {
        return this._currencyFormat;
    }

    @Override
    public void setCurrencyFormat(CurrencyFormat currencyFormat){
        this._currencyFormat = currencyFormat;
    }

    @Override
    public void addChild(IReportObject child){
        // Goes through getChildren so the list exists before the add; because it is an ArrayList,
        // the same child can be added twice and is then held twice.
        this.getChildren().add(child);
    }

    @Override
    public boolean isCanAddChild(Point ptAtThis){
        // Every point is accepted; the argument is not read.
        return true;
    }

    @Override
    public void removeChild(IReportObject child){
        // Removes only the first equal entry; on a cell with no list yet, this call first creates
        // an empty list.
        this.getChildren().remove(child);
    }

    @Override
    public List getChildren(){
        if(this.children == null){
            this.children = new ArrayList();
        }
        return this.children;
    }

    @Override
    public int getChildrenCount(){
        // Reads the field directly instead of calling getChildren, so counting never allocates the
        // list.
        if(this.children == null){
            return 0;
        }
        return this.children.size();
    }
    /**
     * 内边距
     */
    @Override
    public int getInsetsXLom(){
        Style s = this.getStyle();
        // A cell with no style gets a left inset of 0; otherwise it gets the style's padding left
        // value, in the units that getInsetRect later converts.
        return s != null? s.getPadding().getLeft(): 0;
    }

    @Override
    public int getInsetsYLom(){
        Style s = this.getStyle();
        // Same rule as the left inset, using the padding top value.
        return s != null? s.getPadding().getTop(): 0;
    }

    @Override
    public int getInsetsWidthLom(){
        // Always 0, so getInsetRect yields a rectangle with no size; only its position carries the
        // padding.
        return 0;
    }

    @Override
    public int getInsetsHeightLom(){
        return 0;
    }

    @Override
    public Rectangle getInsetRect(String layoutParm){
        // Built from the lom inset getters, for example padding left 10 and top 5 give (10, 5, 0,
        // 0) before Util.lom2Pixel runs on it; layoutParm is not used.
        Rectangle rect = new Rectangle(this.getInsetsXLom(), this.getInsetsYLom(), this.getInsetsWidthLom(), this.getInsetsHeightLom());
        Util.lom2Pixel(rect);
        return rect;
    }

    @Override
    public void setUppercaseType(String uppercaseType) {
        // Without a currency format the value is dropped, so a later getUppercaseType returns the
        // ITextSupport default rather than what was passed here.
        if(_currencyFormat !=null){
            _currencyFormat.setUppercaseType(uppercaseType);
        }
    }

    @Override
    public String getUppercaseType() {
        if(_currencyFormat !=null){
            return _currencyFormat.getUppercaseType();
        }
        // Falls back to the interface's default implementation when there is no currency format to
        // read from.
        return ITextSupport.super.getUppercaseType();
    }

    @Override
    public int getLineWrapRule(){
        return this.lineWrapRule;
    }

    @Override
    public void setLineWrapRule(int lineWrapRule){
        this.lineWrapRule = lineWrapRule;
    }

    @Override
    public boolean isWordFlex(){
        return this.wordFlex;
    }

    @Override
    public void setWordFlex(boolean wordFlex){
        this.wordFlex = wordFlex;
    }

    @Override
    public boolean isAnchor(){
        return this.anchor;
    }

    @Override
    public void setAnchor(boolean anchor){
        this.anchor = anchor;
    }

    @Override
    public String getLinkUrl(){
        return this.linkUrl;
    }

    @Override
    public void setLinkUrl(String linkUrl){
        this.linkUrl = linkUrl;
    }

    @Override
    public String getLinkFiled(){
        return this.linkFiled;
    }

    /**
     * Stores into linkFiled, which getLinkFiled returns; the setter and getter names are spelled
     * differently but share this one field.
     */
    @Override
    public void setLinkField(String linkField){
        this.linkFiled = linkField;
    }

    @Override
    public String getLinkDs(){
        return this.linkDs;
    }

    @Override
    public void setLinkDs(String linkDs){
        this.linkDs = linkDs;
    }

    @Override
    public String getLinkDsType(){
        return this.linkDsType;
    }

    @Override
    public void setLinkDsType(String linkDsType){
        this.linkDsType = linkDsType;
    }

    @Override
    public boolean isJiaoZheng(){return this.jiaoZheng; }

    @Override
    public void setJiaoZheng(boolean jiaoZheng){ this.jiaoZheng = jiaoZheng;  }
}
