/*
 * Design-time model of a barcode element. It stores the symbology name (code128 by default),
 * sizing values, dpi, rotation, prefix and suffix text, error-correction level and font size, plus
 * a sample string with a flag for showing it. All values are plain fields with defaults and no
 * validation, and getType identifies the object as Barcode.
 */
package kd.bos.print.core.model.designer;

import kd.bos.print.core.model.designer.common.AbstractR1PrintObjectWidthData;

public class BarcodeObject extends AbstractR1PrintObjectWidthData{
	
	private String barcodeType = "code128";
	
	/**
	 * Only these two scale constants are declared, and setScale accepts any int without checking
	 * against them.
	 */
	public static final int ZOOM_NONE = 0;
	public static final int ZOOM_SCALE = 3;
	private int scale = ZOOM_NONE;
	/**
	 * Module width and bar height both start at 0, so no default size is supplied here.
	 */
	private double modelWidth = 0;
	private double barHeight = 0;
	private int dpi = 150;
	/**
	 * Starts as null, so getShape returns null until a shape is set.
	 */
	private String shape = null;
	
	/*范例文本*/
	private String sampleTxt = "12345678";
	/*是否显示范例文本*/
	private boolean showSample = true;
	/* 添加前后缀*/
	private String prefix="";
	/**
	 * Prefix and suffix default to non-null empty strings, unlike shape.
	 */
	private String suffix="";
	/*二维码纠错等级*/
	private String errorCorrection = "L";
	/*条码文本字号 */
	private int barCodeFontSize = 10;
	private int rotate = 0;
	
	/**
	 * 是否显示条码文本
	 */
	private boolean isShowText;
	
	public boolean isShowSample() {
		return showSample;
	}
	
	public void setShowSample(boolean showSample){
		this.showSample = showSample;
	}
	public boolean isShowText() {
		return this.isShowText;
	}
	/**
	 * Separate from showSample: this flag governs the barcode text, while showSample governs the
	 * sample string.
	 */
	public void setShowText(boolean value){
		this.isShowText = value;
	}
	public String getSampleTxt() {
		return sampleTxt;
	}

	public void setSampleTxt(String text) {
		sampleTxt = text;
	}
	public String getShape() {
		return shape;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public double getModelWidth() {
		return modelWidth;
	}
	public void setModelWidth(double width) {
		this.modelWidth = width;
	}
	
	public double getBarHeight() {
		return barHeight;
	}
	public void setBarHeight(double barHeight) {
		this.barHeight = barHeight;
	}
	
	public int getDpi() {
		return dpi;
	}
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}
	
	public String getBarcodeType() {
		return barcodeType;
	}

	public void setBarcodeType(String type) {
		this.barcodeType = type;
	}

	public String getPrefix(){
		return this.prefix;
	}
	public void setPrefix(String value){
		this.prefix = value;
	}
	
	public String getSuffix(){
		return this.suffix;
	}
	public void setSuffix(String value){
		this.suffix = value;
	}
	
	public int getScale() {
		return scale;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
	public String getType() {
		return "Barcode";
	}

	public String getErrorCorrection() {
		return errorCorrection;
	}

	public void setErrorCorrection(String errorCorrection) {
		this.errorCorrection = errorCorrection;
	}

	public int getBarCodeFontSize() {
		return this.barCodeFontSize;
	}

	public void setBarCodeFontSize(int barCodeFontSize) {
		this.barCodeFontSize = barCodeFontSize;
	}

	public int getRotate() {
		return this.rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
	
	
}
