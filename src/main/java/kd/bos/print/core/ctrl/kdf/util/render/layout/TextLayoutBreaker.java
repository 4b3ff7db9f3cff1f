/*
 * Splits an AttributedString into rows that fit a given width, one row per nextRow call, moving
 * the pos cursor forward until hasNext is false. A TextMeasurer proposes each break. The break is
 * then moved to just after a manual newline, or back out of a word or before closing punctuation.
 * The chosen range is returned as a SureTextLayout with its own sub-AttributedString.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.print.core.ctrl.kdf.util.render.exception.LayoutException;

public class TextLayoutBreaker implements IRowBreaker {

	protected String source;
	private char[] chars;

	/**
	 * Closing punctuation that should not start a line; a break right before one counts as inside
	 * a word.
	 */
	static char[]  _lineInLast = new char[] {',', '.',';', ':', '?',
			'!', '>', ')', '}', '-', ']', '\u2026', '\uff0c', '\u3002', '\uff1b', '\uff1a', '\uff1f', '\uff01',
			'\u300b', '\uff09', '\uff5d', '\u2014', '\u3011', '\u201d', '\u2019',};
	/**
	 * Opening marks and currency signs that should not end a line; a letter or digit after one
	 * stays with it.
	 */
	static char[]  _lineInBefore = new char[]{
		'<', '(', '[', '{', '\u300a', '\uff08',
			'\u3010', '\uff5b', '\u2018', '\u201c', '\n', '$', '\u00a5',};

	protected TextMeasurer measurer;
	protected AttributedString text;
	protected int pos;
	private float lineLength;
    protected FontRenderContext frc;

    public TextLayoutBreaker(AttributedString text, FontRenderContext frc) {
        this(text, frc, 100);
    }

	/**
	 * 设置段输出内容，字体，测量方式和首行位置，默认行宽（可调整为大于0）
	 * @param text
	 * @param frc
	 * @param lineLength 默认首行行宽
	 */
	public TextLayoutBreaker(AttributedString text, FontRenderContext frc, int lineLength) {
        this.frc = frc;
		this.text = text;
		this.measurer = new TextMeasurer(this.text.getIterator(), this.frc);
		setPos(0);
		setLineLength(lineLength);
		// The plain characters are copied once so the wrap and word checks can index them
		// directly.
		StringBuilder sb = new StringBuilder();
		AttributedCharacterIterator aci = this.text.getIterator();
		for (int i = 0; i < aci.getEndIndex(); ++i) {
			sb.append(aci.current());
			aci.next();
		}
		this.source = sb.toString();
		this.chars = this.source.toCharArray();
	}

    public AttributedString getText() {
        return text;
    }

	public long getPos() {
		return pos;
	}

    public void setPos(int pos) {
		// A position equal to the end index is allowed and means no text is left.
		if (pos < 0 || pos > text.getIterator().getEndIndex())
            throw new IllegalArgumentException("Position is out of range.");
		this.pos = pos;
	}

	public float getLineLength() {
		return lineLength;
	}

	public void setLineLength(float length) {
		this.lineLength = length;
	}

    @Override
    public SureRow nextRow(float length) {
		TextLayout result = null;
		AttributedString as;

		int endIndex = 0;

		try {
			// next characters should fit
			endIndex = this.measurer.getLineBreakIndex(pos, length);

			// A zero-width fit would never advance, so at least one character is always taken.
			if (endIndex <= pos) {
				// 至少前进一个字符
				endIndex = pos + 1;
			}
			
			// A newline inside the fitting range ends the row right after it and takes priority
			// over word breaking.
			int wrapIndex = checkForWrap(endIndex);
			if (wrapIndex < endIndex || chars[endIndex - 1] == '\n') {
				endIndex = wrapIndex;
			} else if(isInWord(endIndex)) {
				endIndex = getPreWordBreak(endIndex);
			}
			
			endIndex = checkForWrap(endIndex);
			// 判断next是逗号或句号等情况，若是则本行也要含此字符
			result = measurer.getLayout(pos, endIndex);
			as = new AttributedString(text.getIterator(), pos, endIndex);
		} catch (Exception err) {
			// Any measuring failure, such as a width too small or no text left, is rethrown as
			// LayoutException.
			throw new LayoutException("Line wrap error:baseline is too short",
					err);
		}
		this.pos = endIndex;
		return new SureTextLayout(as, result);
    }

	protected int checkForWrap(int endIndex) {
		// 手动换行符优先
		for (int i = pos; i < endIndex; i++) {
			if (chars[i] == '\n') {
				return i + 1;
			}
		}
		return endIndex;
	}

	/**
	 * Scans back to the first index after pos where a break is allowed; if there is none,
	 * fromIndex is kept, so an over-long word is split at the measured width.
	 */
	protected int getPreWordBreak(int fromIndex) {
		for (int i = fromIndex - 1; i > getPos(); i--) {
			if (!isInWord(i)) {
				return i;
			}
		}
		return fromIndex;
	}

	/**
	 * True when breaking before index would split a word or strand punctuation. Breaks at index 0
	 * or at the end are always allowed. Characters outside '0'..'9' and '@'..'z', such as CJK, may
	 * start a line unless they are closing punctuation.
	 */
	protected boolean isInWord(int index) {
		if (index <= 0 || index >= source.length()) {
			return false;
		}
		char c = chars[index];
		// 一定不会出现在下一行最前的
		if (ArrayUtils.contains(_lineInLast, c)) {
			return true;
		}
 		// 标点或非字母的情况
		if (c < '0' || (c > '9' && c < '@') || c > 'z') {
			return false;
		}
		// The character before the break then decides: an opening mark or another ASCII letter or
		// digit keeps the two together.
		c = chars[index - 1];
		// 一定不会出现在本行最后的
		if (ArrayUtils.contains(_lineInBefore, c)) {
			return true;
		}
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
		return pos < text.getIterator().getEndIndex();
	}
}
