/*
 * Mutable state shared during one barcode paint. The caller fills in the graphics, code, size and
 * flags. BarcodePainter adds the display text, bar sets and scale flag, and then passes the
 * context on to the bar painter and text painter.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import org.jbarcode.encode.BarSet;

public class BarcodeContext {

    /**
     * g2d
     */
    private GraphicsForBarcode g;

    /**
     * Stored and returned as given; nothing in this class interprets it.
     */
    private String barcodeType;

    /**
     * 原始code
     */
    private String barCode;

    /**
     * barSets
     */
    private BarSet[] barSets;

    /**
     * 组件宽度
     */
    private double width;

    /**
     * 组件高度
     */
    private double height;

    /**
     * bar条宽度
     */
    private double barWidth;


    /**
     * bar区域开始x坐标
     */
    private double barZoneStartX;

    /**
     * bar区域开始y坐标
     */
    private double barZoneStartY;

    /**
     * bar区域宽度
     */
    private double barZoneWidth;

    /**
     * bar区域高度
     */
    private double barZoneHeight;


    /**
     * bar Zone间距
     */
    private double barPaddingX;

    /**
     * 是否缩放
     */
    private boolean scale;

    /**
     * 是否是添加校验值
     */
    private boolean checksumDigits = true;

    /**
     * 是否显示校验值
     */
    private boolean showChecksumDigits = true;

    /**
     * 显示条码上面的数据
     */
    private boolean showText = true;

    /**
     * 是否显示样例
     */
    private boolean isShowSampleField = false;

    /**
     * 字体大小
     */
    private int fontSize = 10;


    /**
     * BarcodePainter saves this target's font, colours, stroke and antialiasing before painting
     * and restores them afterwards.
     */
    public GraphicsForBarcode getGraphics() {
        return g;
    }

    public void setGraphics(GraphicsForBarcode g) {
        this.g = g;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * Set by BarcodePainter from the encoder's output just before the bar painter runs; it is null
     * until then.
     */
    public BarSet[] getBarSets() {
        return barSets;
    }

    public void setBarSets(BarSet[] barSets) {
        this.barSets = barSets;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * When scale is off and this width floors to zero or less, BarcodePainter draws a too-small
     * warning.
     */
    public double getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
    }

    public double getBarZoneStartX() {
        return barZoneStartX;
    }

    public void setBarZoneStartX(double barZoneStartX) {
        this.barZoneStartX = barZoneStartX;
    }

    public double getBarZoneStartY() {
        return barZoneStartY;
    }

    public void setBarZoneStartY(double barZoneStartY) {
        this.barZoneStartY = barZoneStartY;
    }

    public double getBarZoneWidth() {
        return barZoneWidth;
    }

    public void setBarZoneWidth(double barZoneWidth) {
        this.barZoneWidth = barZoneWidth;
    }

    public double getBarZoneHeight() {
        return barZoneHeight;
    }

    public void setBarZoneHeight(double barZoneHeight) {
        this.barZoneHeight = barZoneHeight;
    }

    public double getBarPaddingX() {
        return barPaddingX;
    }

    public void setBarPaddingX(double barPadding) {
        this.barPaddingX = barPadding;
    }

    /**
     * BarcodePainter sets this to true before painting the bars and checks it again afterwards, so
     * the warning appears only if the bar painter cleared it.
     */
    public boolean isScale() {
        return scale;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }

    /**
     * True by default; when set, BarcodePainter appends the encoder's checksum to the code before
     * encoding.
     */
    public boolean isChecksumDigits() {
        return checksumDigits;
    }

    public void setChecksumDigits(boolean checksumDigits) {
        this.checksumDigits = checksumDigits;
    }

    /**
     * Read only when checksumDigits is true; it then decides whether the display text includes the
     * checksum.
     */
    public boolean isShowChecksumDigits() {
        return showChecksumDigits;
    }

    public void setShowChecksumDigits(boolean showChecksumDigits) {
        this.showChecksumDigits = showChecksumDigits;
    }

    /**
     * True by default; when false, BarcodePainter skips the text painter.
     */
    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * Display text written by BarcodePainter: the code, with or without its checksum, or, for
     * EAN128Encoder, the label that encoder produced.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Reads the isShowSampleField flag, which is false by default.
     */
    public boolean isShowSample() {
        return isShowSampleField;
    }

    public void setShowSample(boolean isShowSample) {
        this.isShowSampleField = isShowSample;
    }

    /**
     * Defaults to 10.
     */
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
