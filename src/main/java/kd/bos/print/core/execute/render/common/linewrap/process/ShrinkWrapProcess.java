/*
 * Wraps text for auto-fitting layouts and returns the joined wrapped text together with per-line
 * flex offsets. Under the NoWrap rule, wrapping is skipped: newline characters are removed from
 * the text and the offsets are null. Widths are whole-unit FontMetrics.charWidth values per
 * character. A SimSun-derived font is used for characters the style font cannot display.
 */
package kd.bos.print.core.execute.render.common.linewrap.process;

import java.awt.Font;
import java.awt.FontMetrics;

import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;

/**
 * 一般用于自适应的折边情况，属于非标折边调用
 */
public class ShrinkWrapProcess extends AbstractWrapProcess<ShrinkWrapProcess.ShrinkWrapInfo> {

	public ShrinkWrapProcess(LineWrapParam param) {
		super(param);
	}

	@Override
	protected boolean notExecuteProcess() {
		return rule == LineWrapRule.NoWrap;
	}

	@Override
	protected ShrinkWrapInfo createResult() {
		// With NoWrap, process returns before lines exists, so getFlexOffsets yields null here.
		return new ShrinkWrapInfo(
            rule == LineWrapRule.NoWrap ? this.text.replaceAll("\n", "") : textToDraw(),
            getFlexOffsets());
	}

	@Override
	protected float[] getFlexOffsets() {
		float[] flexOffset = super.getFlexOffsets();
		if (flexOffset == null) {
			return null;
		}

		// The last line's offset is forced to 0; for example, {1.5, 2.0, 0.8} becomes {1.5, 2.0,
		// 0}.
		if (this.lines.size() > 0) {
			flexOffset[this.lines.size() - 1] = 0;
		}

		return flexOffset;
	}

	public static class ShrinkWrapInfo {
		private final String text;
		private final float[] flexOffset;

		public ShrinkWrapInfo(String text, float[] flexOffset) {
			this.text = text;
			this.flexOffset = flexOffset;
		}

		public String getText() {
			return text;
		}

		public float[] getFlexOffset() {
			return flexOffset;
		}
	}

	@Override
	public float charWidth(int c) {
	    if (noPrint(c)) {
			return 0;
		}

		Font font = this.font;
		FontMetrics fontMetrics = this.fontMetrics;
		// A fallback font and its metrics are built on each call for undisplayable characters.
		if (!font.canDisplay(c)) {
            Font newFont = FontUtil.createSimSunFont(font);
            fontMetrics = getFontMetrics(newFont);
		}
		return fontMetrics.charWidth(c);
	}

	@Override
	public float stringWidth(String str) {
		// Sums charWidth over each UTF-16 unit, so the zero-width filter and font fallback apply,
		// and textMeasurer is bypassed.
		float sum = 0;
		for (int i = 0; i < str.length(); i++) {
			float add = charWidth(str.charAt(i));
			sum += add;
		}
		return sum;
	}
}
