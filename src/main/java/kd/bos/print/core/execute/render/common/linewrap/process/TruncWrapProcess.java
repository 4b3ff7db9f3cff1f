/*
 * Wraps text for fixed-size layouts and returns, instead of text, where each line ends together
 * with its flex offset and width. The returned TruncWrapInfo is iterated, and each step yields a
 * TruncWrapInfo holding one line's values, built by SplitPosItr. The inherited process(boolean)
 * passes trimSpace false for this class. charWidth applies no zero-width filter here. For
 * characters the font cannot display, it measures with a font derived to the family "Source Han
 * Serif CN".
 */
package kd.bos.print.core.execute.render.common.linewrap.process;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Iterator;

import kd.bos.print.core.execute.render.common.linewrap.TextChunk;
import kd.bos.print.core.execute.render.common.linewrap.TextLine;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;

/**
 * 终点处理一般用于简单折边，属于非自适应情况，无论行宽还是行高都是固定的情况
 */
public class TruncWrapProcess extends AbstractWrapProcess<TruncWrapProcess.TruncWrapInfo> {

	public TruncWrapProcess(LineWrapParam param) {	
		super(param);
	}

	@Override
	protected TruncWrapInfo createResult() {
		// Positions are cumulative end indexes into the text. For example, chunk lengths 5, 4 and
		// 3 give 5, 9 and 12. A line without a chunk keeps 0 in all three arrays. Offsets are read
		// raw from the chunks, so the last one is not zeroed here.
		int[] positions = new int[lines.size()];
		float[] flexOffset = new float[lines.size()];
        float[] textWidth = new float[lines.size()];
		int position = 0;
		for (int i = 0; i < lines.size(); i++) {
            TextLine textLine = lines.get(i);
			TextChunk chunk = textLine.getCurrentChunk();
			if (chunk != null) {
				position += chunk.length();
				positions[i] = position;
                flexOffset[i] = chunk.getFlexOffset();
                textWidth[i] = chunk.getTextWidth();
			}
		}

        return new TruncWrapInfo(positions, flexOffset, textWidth);
	}

	@Override
	protected float[] getFlexOffsets() {
		float[] flexOffset = super.getFlexOffsets();
		if (flexOffset == null) {
			return null;
		}

		// Zeroes the last line's offset, as ShrinkWrapProcess does.
		if (this.lines.size() > 0) {
			flexOffset[this.lines.size() - 1] = 0;
		}

		return flexOffset;
	}

	@Override
	public float charWidth(int c) {
        Font font = this.font;
        FontMetrics fontMetrics = this.fontMetrics;
        // A derived font and new metrics are created on every call for an undisplayable character.
        if (!font.canDisplay(c)) {
            HashMap<TextAttribute, Object> map = new HashMap<>(1);
            map.put(TextAttribute.FAMILY, "Source Han Serif CN");
            Font newFont = font.deriveFont(map);

            fontMetrics = getFontMetrics(newFont);
        }
        return (float) fontMetrics.getStringBounds(String.valueOf((char) c), graphics2D).getWidth();
	}


	/**
	 * Serves as both container and element. The container holds the iterator, and the elements
	 * carry one line's split position, offset and width. iterator() returns the same SplitPosItr
	 * each time, so the lines can be walked once. An instance made with the no-argument
	 * constructor returns null.
	 */
	public static class TruncWrapInfo implements Iterable<TruncWrapInfo> {

	    /* 分割点 */
		private SplitPosItr splitPosItr;
		private int splitPosition;

		/* 用于空隙占位 */
		private float flexOffset;
        private float textWidth;

		public TruncWrapInfo() {
			super();
		}

		public TruncWrapInfo(int[] positions, float[] flexOffsets) {
			this.splitPosItr = new SplitPosItr(positions, flexOffsets);
		}

        public TruncWrapInfo(int[] positions, float[] flexOffsets, float[] textWidth) {
            this.splitPosItr = new SplitPosItr(positions, flexOffsets, textWidth);
        }

		@Override
		public Iterator<TruncWrapInfo> iterator() {
			return splitPosItr;
		}

		public int getSplitPosition() {
			return splitPosition;
		}

		public void setSplitPosition(int splitPosition) {
			this.splitPosition = splitPosition;
		}

		public float getFlexOffset() {
			return flexOffset;
		}

		public void setFlexOffset(float flexOffset) {
			this.flexOffset = flexOffset;
		}

        public float getTextWidth() {
            return textWidth;
        }

        public void setTextWidth(float textWidth) {
            this.textWidth = textWidth;
        }
    }

	/**
	 * Walks the parallel arrays by curIndex. next does not check hasNext, so callers must check
	 * first.
	 */
	public static class SplitPosItr implements Iterator<TruncWrapInfo> {
		private int curIndex;
		private final int[] positions;
		private final float[] flexOffsets;
		private float[] textWidth;

		public SplitPosItr(int[] positions, float[] flexOffsets) {
			super();
			this.positions = positions;
			this.flexOffsets = flexOffsets;
		}

        public SplitPosItr(int[] positions, float[] flexOffsets, float[] textWidth) {
            this(positions, flexOffsets);
            this.textWidth = textWidth;
        }

		@Override
		public boolean hasNext() {
			// Null positions means no lines.
			return positions != null && curIndex < positions.length;
		}

		@Override
		public TruncWrapInfo next() {
			TruncWrapInfo truncWrapInfo = new TruncWrapInfo();
			truncWrapInfo.setSplitPosition(positions[curIndex]);
            // Without a width array, as with the two-argument constructor, the width stays 0. A
            // missing offset is set to 0.
            if (textWidth != null && curIndex < textWidth.length) {
                truncWrapInfo.setTextWidth(textWidth[curIndex]);
            }
			if (flexOffsets != null && curIndex >= 0 && curIndex < flexOffsets.length) {
				truncWrapInfo.setFlexOffset(flexOffsets[curIndex]);
			} else {
				truncWrapInfo.setFlexOffset(0);
			}
			curIndex++;
			return truncWrapInfo;
		}

	}
}
