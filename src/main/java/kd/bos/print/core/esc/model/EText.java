/*
 * Describes one run of text and how to style it: font, bold, underline, width and height scaling,
 * line spacing and the charset name. The defaults are font A, no bold, no underline, size 1,
 * default line spacing, black on white, left alignment and GBK. isWithEscpStyle reports whether
 * bold, underline or a doubled size departs from those defaults.
 */
package kd.bos.print.core.esc.model;

import kd.bos.print.core.esc.EscPosConst;

public class EText extends EBlock {

	private String text;
	private EscPosConst.FontName fontName;
	private boolean bold;
	private EscPosConst.Underline underline;
	private EscPosConst.FontSize fontWidth;
	private EscPosConst.FontSize fontHeight;
	/**
	 * Starts as true, with lineSpacing at 0; the two values are set independently by their own
	 * setters.
	 */
	private boolean defaultLineSpacing;
	private int lineSpacing;
	private String charsetName;
	/**
	 * The start and end values are only stored and returned here; nothing in this class checks
	 * that start is not greater than end.
	 */
	private int start;
	private int end;

	/**
	 * Align and colorMode are inherited fields, and this constructor sets them as well as its own.
	 */
	public EText() {
		fontName = EscPosConst.FontName.Font_A_Default;
		bold = false;
		underline = EscPosConst.Underline.None_Default;
		align = EscPosConst.Align.Left_Default;
		fontWidth = EscPosConst.FontSize._1;
		fontHeight = EscPosConst.FontSize._1;
		defaultLineSpacing = true;
		lineSpacing = 0;
		colorMode = EscPosConst.ColorMode.BlackOnWhite_Default;
		charsetName = "GBK";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public EscPosConst.FontName getFontName() {
		return fontName;
	}

	public void setFontName(EscPosConst.FontName fontName) {
		this.fontName = fontName;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public EscPosConst.Underline getUnderline() {
		return underline;
	}

	public void setUnderline(EscPosConst.Underline underline) {
		this.underline = underline;
	}

	public EscPosConst.FontSize getFontWidth() {
		return fontWidth;
	}

	public EscPosConst.FontSize getFontHeight() {
		return fontHeight;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public boolean isDefaultLineSpacing() {
		return defaultLineSpacing;
	}

	public void setDefaultLineSpacing(boolean defaultLineSpacing) {
		this.defaultLineSpacing = defaultLineSpacing;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public void setFontWidth(EscPosConst.FontSize fontWidth) {
		this.fontWidth = fontWidth;
	}
	
	public void setFontHeight(EscPosConst.FontSize fontHeight){
		this.fontHeight = fontHeight;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * 是否有使用esc的样式
	 */
	public boolean isWithEscpStyle(){
		// Sizes are compared only with FontSize._2, so a null size or any other constant counts as
		// unstyled. Font name, color mode, charset and line spacing never change the result.
		return bold
				|| underline != EscPosConst.Underline.None_Default
				|| fontWidth == EscPosConst.FontSize._2
				|| fontHeight == EscPosConst.FontSize._2;
	}

}
