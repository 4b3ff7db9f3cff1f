/*
 * Cuts a string into successive pieces that fit a given width, keeping a cursor that each call
 * moves forward. Each call estimates how many characters fit from the string's average character
 * width. It then moves the cut back so it does not split a run of letters or digits, and shortens
 * it to just after the first newline if one comes earlier. nextRow wraps the piece in a
 * SureTextLine, nextRowString returns it as plain text, and hasNext reports whether any text is
 * left.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import kd.bos.dataentity.resource.ResManager;

/**
 * 用于输出文字（不仅仅是段落内容）。最基础的文字输出类。
 * 
 * 输出的内容的外观样式需要处理
 * 
 */
public final class TextLineBreaker implements IRowBreaker {
	/**
	 * Index of the first character not yet returned. Every next-row call moves it to the end of
	 * the piece it returns.
	 */
	private long pos;
	private float lineLength;
	private String source;
	private Font font;

	private FontRenderContext frc;

	/**
	 * Width of the whole source. Together with charCount it gives an average character width for
	 * the estimates.
	 */
	private float wholeLength;
	private long charCount;
	private char[] chars;
	
	private String getNoRequire(){
		return ResManager.loadKDString("\"不合要求。", "TextLineBreaker_0",
									      "bos-print-core", new Object[0]);
	}
	
	public TextLineBreaker(String source, Font font, FontRenderContext frc) {
       this(source, font, frc, 100);
    }

	/**
	 * 设置段输出内容，字体，首行位置，默认行宽（可调整为大于0）
	 * @param source
	 * @param font
	 * @param lineLength 默认首行行宽
	 */
	public TextLineBreaker(String source, Font font, FontRenderContext frc, int lineLength) {
        this.frc = frc;
		this.source = source;
		pos = 0;
		this.lineLength = lineLength;
		this.font = font;
		this.charCount = this.source.length();
		this.chars = this.source.toCharArray();
        this.wholeLength = (float) (font.getStringBounds(this.source, this.frc).getWidth());
	}
	
	public long getPos() {
		return pos;
	}

	public void setLineLength(float length) {
		if(length > 0){
			this.lineLength=length;
		}else{
			throw new IllegalArgumentException(String.format(ResManager.loadKDString("默认行长度必须大于0，而输入的%s。", "TextLineBreaker_1",
												                                                 "bos-print-core", new Object[0]),
					length+ getNoRequire()));
		}
	}

    @Override
    public SureRow nextRow(float length) {
		if(length < 0) {
            throw new IllegalArgumentException(String.format(ResManager.loadKDString("行长度必须大于或者等于0，而输入的%s。", "TextLineBreaker_2",
												                                          "bos-print-core", new Object[0]),
					length+getNoRequire()));
		}

		// 需要记录上次单个字符的宽度和记录无多次精度损耗,使用整型。
		int rowCharNum = (int) (this.charCount*length/this.wholeLength);
		if (rowCharNum<1) {
			// 最小时也起码1个字符
			rowCharNum = 1;
		}
		
		// 规则外必须：段终有断行符'\n'（行决定则后续的情况为行清）
		int endIndex = (int) (this.pos + rowCharNum);
		if (endIndex>this.source.length()) {
			endIndex = this.source.length();
		}
		// 或许可以通过endIndex判断是否到了段尾但没必要
		
		if(isInWord(endIndex)) {
			endIndex = getPreWordBreak(endIndex);
		}

		// The newline check runs last, so a newline ahead of the cut always ends the row. The
		// newline stays in the returned text.
		endIndex = checkForWrap(endIndex);

		String strResult = this.source.substring((int) pos, endIndex);
		
		this.pos = endIndex;
		return new SureTextLine(strResult,this.font,this.frc);
    }
	
	public String nextRowString() {

		// 规则外必须：段终有断行符'\n'（行决定则后续的情况为行清）
		int rowCharNum = (int) (this.charCount);
		int endIndex = (int) (this.pos + rowCharNum);
		if (endIndex>this.source.length()) {
			endIndex = this.source.length();
		}
		// 或许可以通过endIndex判断是否到了段尾但没必要
		
		if(isInWord(endIndex)) {
			endIndex = getPreWordBreak(endIndex);
		}

		endIndex = checkForWrap(endIndex);

		String strResult = this.source.substring((int) pos, endIndex);
		
		this.pos = endIndex;
        return strResult;

    }

	public String nextRowString(double length) {
		if (length < 0) {
			throw new IllegalArgumentException(String.format(
					ResManager.loadKDString("行长度必须大于或者等于0，而输入的%s。", "TextLineBreaker_2", "bos-print-core",
							new Object[0]),
					length + getNoRequire()));
		}

		// 需要记录上次单个字符的宽度和记录无多次精度损耗,使用整型。
		int rowCharNum = (int) (this.charCount * length / this.wholeLength);
		if (rowCharNum < 1) {
			// 最小时也起码1个字符
			rowCharNum = 1;
		}

		// 规则外必须：段终有断行符'\n'（行决定则后续的情况为行清）
		int endIndex = (int) (this.pos + rowCharNum);
		if (endIndex > this.source.length()) {
			endIndex = this.source.length();
		}
		// 或许可以通过endIndex判断是否到了段尾但没必要

		if (isInWord(endIndex)) {
			endIndex = getPreWordBreak(endIndex);
		}

		endIndex = checkForWrap(endIndex);

		String strResult = this.source.substring((int) pos, endIndex);

		this.pos = endIndex;
		return strResult;

	}
	
	private int getPreWordBreak(int fromIndex) {
		// Walks back toward pos looking for a boundary. If the whole run from pos is one word, it
		// returns fromIndex, so an overlong word is cut where the estimate fell instead of
		// producing an empty row.
		for (int i = fromIndex - 1; i > getPos(); i--) {
			if (!isInWord(i)) {
				return i;
			}
		}
		return fromIndex;
	}

	private int checkForWrap(int endIndex) {
		// 手动换行符优先
		for (int i = (int) pos; i < endIndex; i++) {
			if (this.chars[i] == '\n') {
				return i + 1;
			}
		}
		return endIndex;
	}

	private boolean isInWord(int index) {
		// Index 0 and the end of the text both count as boundaries.
		if (index <= 0 || index >= this.source.length()) {
			return false;
		}
		char c = this.chars[index];
 		// 标点或非字母的情况
		if (c < '0' || (c > '9' && c < '@') || c > 'z') {
			return false;
		}
		c = this.chars[index - 1];
		// 单词
		if (c >= '0' && (c <= '9' || c >= '@') && c <= 'z') {
			return true;
		}
		return false;
	}

    @Override
    public SureRow nextRow() {
        return this.nextRow(this.lineLength);
	}

	public boolean hasNext() {
		return pos < this.source.length();
	}
}
