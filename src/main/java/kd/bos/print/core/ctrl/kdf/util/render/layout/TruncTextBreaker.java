/*
 * Feeds rows to the text layout code from split points computed up front. The constructor runs
 * TruncWrapProcess once over the whole source text. Each nextRow call takes the next split, lays
 * out the text from pos up to it as a SureTextLayout, and advances pos. The length argument is
 * ignored: row widths come only from the wrap parameters.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.Iterator;

import kd.bos.print.core.ctrl.kdf.util.render.exception.LayoutException;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.process.TruncWrapProcess;

/**
 * 按折行参数切行：分割点由 TruncWrapProcess 按参数的规则与宽度算出，与行长参数无关
 */
public class TruncTextBreaker extends TextLayoutBreaker {

	private final Iterator<TruncWrapProcess.TruncWrapInfo> lines;

	public TruncTextBreaker(AttributedString text, FontRenderContext frc, LineWrapParam param) {
		super(text, frc);
		// Rebuilds the parameters around source, the breaker's own text, keeping the caller's
		// rule, style, font, widths and word flex.
		LineWrapParam p = new LineWrapParam.Builder(source, param.getRule()).style(param.getStyle()).font(param.getFont())
				.minW(param.getMinW()).maxW(param.getMaxW()).wordFlex(param.isWordFlex()).build();
		lines = new TruncWrapProcess(p).process(param.isWordFlex()).iterator();
	}

	@Override
	public SureRow nextRow(float length) {
		while (lines.hasNext()) {
			TruncWrapProcess.TruncWrapInfo line = lines.next();
			// Split positions are clamped to the text length. A split at or before pos yields no
			// text and is skipped.
			int end = Math.min(line.getSplitPosition(), source.length());
			if (end <= pos) {
				continue;
			}
			// 行尾换行符不画（整行只有换行符时保留）
			int e = end;
			// Trailing CR/LF is left out of the laid-out range, but pos still moves to end. For
			// example, "ab\r\n" with pos 0 and end 4 lays out 0..2. The e - 1 > pos test keeps one
			// character, so a line holding only "\n" still gives a one-character row.
			while (e - 1 > pos && (source.charAt(e - 1) == '\n' || source.charAt(e - 1) == '\r')) {
				e--;
			}
			try {
				TextLayout layout = measurer.getLayout(pos, e);
				SureRow row = new SureTextLayout(new AttributedString(text.getIterator(), pos, e), layout, null,
						line.getFlexOffset(), layout.getAdvance(), e - pos);
				pos = end;
				return row;
			} catch (Exception err) {
				throw new LayoutException("Line wrap error", err);
			}
		}
		// With no splits left, the rest of the text counts as consumed, and null signals the end.
		pos = source.length();
		return null;
	}

	@Override
	public boolean hasNext() {
		// More rows need both a remaining split and unconsumed text.
		return lines.hasNext() && pos < source.length();
	}
}
