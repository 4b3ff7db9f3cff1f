/*
 * Draws a text string into a clip rectangle and shrinks the font below the style's size until the
 * whole text fits. drawText runs three steps in order. First, thickAdjust estimates a starting
 * size from the average char width and the line height. Next, thinAdjust runs trial layout passes
 * through throughStringAtRect with a CalculateExtend, which shrinks or grows the size held in a
 * shared DrawingInfo. Finally, drawing runs the same layout code once more with a DrawingExtend
 * that paints each char, using the size the trial passes left in that DrawingInfo.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.kdf.util.render.layout.param.TextRenderParam;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.ctrl.swing.KDFont;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapParam;
import kd.bos.print.core.execute.render.common.linewrap.param.LineWrapRule;
import kd.bos.print.core.execute.render.common.linewrap.process.AdjustWrapProcess;
import kd.bos.print.core.execute.render.common.linewrap.process.ShrinkWrapProcess;
import kd.bos.print.core.model.ui.view.StyleRender;

/**
 * 收缩字样渲染<br>
 * 该类与ComplexTextRender 功能相近，都是处理盒模型中的文字渲染问题<br>
 * 不同在于：此类渲染碰到空间不够或渲染不下的情况，会尝试用更小的字号（收缩字样尺寸）来展示全部内容。
 */
public class ShrinkTextRender implements ITextRender {
	private static final Log log = LogFactory.getLog(ShrinkTextRender.class);

	@Override
	public void drawText(TextRenderParam renderParam) {
		Rectangle clip = renderParam.getClip();
		LineWrapParam param = renderParam.getLineWrapParam();
		Style style = renderParam.getStyle();
		Graphics2D g2d = renderParam.getG2d();
		// The hyperlink hint is added before the empty-clip check, so it is set even when nothing
		// gets drawn.
		if (renderParam.isAnchor()) {
			Map<PdfGraphics2D.HyperLinkKey, String> map = new HashMap<>(1);
			map.put(PdfGraphics2D.HyperLinkKey.KEY_INSTANCE, renderParam.getLinkUrl());
			g2d.addRenderingHints(map);
		}
		String text = renderParam.getText();

		// A zero or negative width or height leaves no room to lay out, so drawing stops here.
		if (clip.width <= 0 || clip.height <= 0) { return; }

		// The height is kept for vertical alignment in thinAdjust; the layout passes themselves
		// read clip.height.
		int oriHeight = clip.height;
		boolean wordFlex = false;
		if (param != null) {
			if (param.getRule() == LineWrapRule.NoWrap) {
				// For NoWrap, the layout width becomes the content width derived from the param's
				// minimum width, and this overwrites the caller's Rectangle.
				clip.width = StyleRender.getContentBounds(param.getMinW(), 0, style).width;
			}
			wordFlex = param.isWordFlex();
		}

		// The rough size from thickAdjust seeds the trial passes, which refine the font size
		// stored in info before drawing reads it.
		DrawingInfo info = thickAdjust(g2d, text, clip.width, clip.height, style);
		final LineWrapRule rule = param == null ? null : param.getRule();
		int yOffset = thinAdjust(g2d, clip, info, style, rule, oriHeight, wordFlex);
		drawing(g2d, clip, info, style, yOffset, rule, wordFlex);

	}

	/**
	 * 调整字体到合理尺寸<br>
	 * 快速粗调
	 */
	public DrawingInfo thickAdjust(Graphics2D g2d, String text, int width, int height, Style style) {
		float wordSpacing = style.getWordspacing();
		float lineSpacing = style.getLinespacing();
		// Every branch below multiplies the size by a ratio under one, so the size only shrinks,
		// and the loop ends when the estimate fits or the size reaches zero.
		float fontSize = getOriSize(style);
		// 利用循环，相对快速粗略计算出大概字体大小
		while (true) {
			if (fontSize <= 0) { return DrawingInfo.create(text, 0, 0, 0, 0); }
			Font font = createFont(style, fontSize);
			float avgCharWidth = estimateAvgCharWidth(text, font, wordSpacing);
			// If one average char is wider than the box, the size scales by their ratio; for
			// example, width 30 against an average of 40 gives 0.75 times the size.
			if (width < avgCharWidth) {
				float rate = (float) width / avgCharWidth;
				fontSize *= rate;
				log.debug("宽度太小，快速调整字号为：" + fontSize);
				continue;
			}

			float lineHeight = calculateLineHeight(text, font, style, g2d);
			if (height < lineHeight) {
				float rate = (float) height / lineHeight;
				fontSize *= rate;
				log.debug("高度太小，快速调整字号为：" + fontSize);
				continue;
			}

			// Example: width 100, average 10, height 40 and line height 20 give 2 lines and 20
			// chars. For an 80-char text, the size is multiplied by sqrt(20/80) = 0.5, since a
			// smaller font shrinks both the width and the height of each char.
			float lineCount = (float) height / lineHeight;
			int acceptedCharCount = (int) (width / avgCharWidth * lineCount);
			if (acceptedCharCount >= text.length()) { return DrawingInfo.create(text, fontSize, lineHeight, wordSpacing, lineSpacing); }
			fontSize *= Math.sqrt(acceptedCharCount / (float) text.length());
			log.debug("快速调整字号为：" + fontSize);
		}
	}

	/**
	 * 调整字体到合理尺寸<br>
	 * 试打式细调
	 * 
	 * @return y轴偏移量
	 */
	public int thinAdjust(Graphics2D g2d, Rectangle rect, DrawingInfo info, Style style) {
		// Overload for callers without wrap options: chunk-line wrapping, the rect's own height
		// for alignment, and no word flex.
		return thinAdjust(g2d, rect, info, style, LineWrapRule.ChunkLine, rect.height, false);
	}

	private int thinAdjust(Graphics2D g2d, Rectangle rect, final DrawingInfo info, Style style, final LineWrapRule rule,
			int oriHeight, boolean wordFlex) {
		String text = info.getText();
		// 试探阶段
		final CalculateExtend ce = new CalculateExtend(g2d);
		// Each pass lays the text out without painting. The CalculateExtend callbacks change
		// info's font size and set onceMore when another size is worth trying.
		int testTimes = 0;
		boolean toTry = true;
		while (toTry) {
			log.debug("试探第" + (++testTimes) + "次，字号：" + info.getFontSizeF());
			Font font = createFont(style, info.getFontSizeF());
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
			LineMetrics lm = font.getLineMetrics(text, g2d.getFontRenderContext());
			// The flag is cleared before each pass, so only this pass's callbacks can request
			// another one.
			ce.setOnceMore(false);
			// 走字
			throughStringAtRect(text, info, style, rect.width, rect.height, fm, lm, ce, font, rule, wordFlex);

			toTry = ce.isOnceMore();
		}

		// 最终偏移计算
		final int offsetY;
		// The used height is the one recorded at the largest fitting size, and it stays 0 if no
		// pass fitted. Example: height 50 and used height 30 give 0 for TOP, 9 for MIDDLE and 18
		// for any other alignment.
		if (style.getVerticalAlign() == Styles.VerticalAlignment.TOP) {
			offsetY = 0;
		} else if (style.getVerticalAlign() == Styles.VerticalAlignment.MIDDLE) {
			offsetY = (oriHeight - ce.getUsedHeight()) / 2 - 1;
		} else {
			offsetY = oriHeight - ce.getUsedHeight() - 2;
		}
		return offsetY;
	}

	/**
	 * <b>正式绘制</b>
	 */
	private void drawing(Graphics2D g2d, Rectangle rect, DrawingInfo info, Style style, int yOffset, LineWrapRule rule,
			boolean wordFlex) {
		String text = info.getText();

		// The child graphics is shifted down by yOffset so the baselines from the trial math land
		// aligned. Its height is the rest of the rect, or yOffset itself when the offset is not
		// below the height.
		Graphics2D newGraphics = (Graphics2D) g2d.create(rect.x, rect.y + yOffset,
				rect.width, rect.height > yOffset ? rect.height - yOffset : yOffset);
		newGraphics.setFont(createFont(style, info.getFontSizeF()));
		newGraphics.setColor(style.getFontColor());
		DrawingExtend ext = new DrawingExtend(newGraphics);

		Font font = createFont(style, info.getFontSizeF());
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		// Line metrics come from the first char only, matching how DrawingInfo computes line
		// height.
		LineMetrics lm = font.getLineMetrics(text, 0, 1, g2d.getFontRenderContext());
		// A failure while painting is logged as a warning and not rethrown.
		try {
			throughStringAtRect(text, info, style, rect.width, rect.height, fm, lm, ext, font, rule, wordFlex);
		} catch (Exception e) {
			log.warn("在ComplexTextRender中绘制字符" + text + "   " + e);
		}

	}

	/**
	 * 按要求串联一下字符
	 */
	private static void throughStringAtRect(String text, DrawingInfo info, Style style, int width, int height,
			FontMetrics fontMetrics, LineMetrics lineMetrics, final IThroughStringAtRect ext, Font font, LineWrapRule rule,
			boolean wordFlex) {
		// The wrap process gets the pass width as both min and max width. It returns the text to
		// walk and per-line extra spacing for word flex.
		ShrinkWrapProcess shrinkWrapProcess = new ShrinkWrapProcess(new LineWrapParam.Builder(text, rule).font(font).minW(width).maxW(width).build());
		ShrinkWrapProcess.ShrinkWrapInfo shrinkWrapInfo = shrinkWrapProcess.process(wordFlex);
		text = shrinkWrapInfo.getText();
		int j = 0;
		float[] flexOffsets = shrinkWrapInfo.getFlexOffset();

		// Half the gap between the style's line height and the font's plain line height, so the
		// first baseline sits centred in its line box.
		float top = (AdjustWrapProcess.getLineHeight(lineMetrics, style) - AdjustWrapProcess.getLineHeight(lineMetrics)) / 2f;
		float y = lineMetrics.getAscent() + top; // 从矩形的左上角为基准点, 所以要加ascent偏移
		final float startY = y;
		float flexOffset = 0;
		// Index j counts lines; entry 0 of flexOffsets belongs to the first line.
		if (flexOffsets != null && flexOffsets.length > 0) {
			flexOffset += flexOffsets[0];
		}

		float offsetX = calculateOffsetX(text, 0, info, fontMetrics, font, width, style.getHorizontalAlign(), flexOffset);
		float x = 0; // x是同一行内的偏移量
		float sumWidth = 0;
		int nextRowStart;
		// A char starts a new line when it would pass width or is a newline. The pass ends early
		// through dealOutSideRect when the new line's descent falls below height, when one char is
		// wider than the box, or when NoWrap text is wider in total than the box.
		for (int i = 0, c = text.length(); i < c; i ++) {
			char aChar = text.charAt(i);
			nextRowStart = i;
			int charWidth;
			// 获取字体宽度
			if (!font.canDisplay(aChar)) {
				Font simSunFont = FontUtil.createSimSunFont(font);
				FontMetrics simSunFontFm = Toolkit.getDefaultToolkit().getFontMetrics(simSunFont);
				charWidth = simSunFontFm.charWidth(aChar);
			} else {
				charWidth = fontMetrics.charWidth(aChar);
			}

			float tempX;
			// 考虑换行
			if (aChar == '\n') {
				tempX = x + charWidth;
				// After a newline the next row begins at the following char, while an overflowing
				// char begins the next row itself.
				nextRowStart ++;
			} else {
				tempX = x + charWidth;
			}
			// sumWidth is never reset, so it holds the width of all chars walked so far; only the
			// NoWrap test reads it.
			sumWidth += charWidth;

			if (tempX > width || aChar == '\n') {
				boolean noWrapScale = sumWidth > width && rule == LineWrapRule.NoWrap; // 不换行统一收缩
				j ++;
				float tempFlex = 0;
				// Without an entry for this line, tempFlex stays 0 and flexOffset keeps its
				// earlier value.
				if (flexOffsets != null && j < flexOffsets.length) {
					tempFlex = flexOffsets[j];
					flexOffset = tempFlex;
				}
				offsetX = calculateOffsetX(text, nextRowStart, info, fontMetrics, font, width, style.getHorizontalAlign(), tempFlex);
				x = 0;
				// The current char opens the new line, so x will advance from its width.
				tempX = charWidth;
				y += info.getLineHeight();
				if ((y + lineMetrics.getDescent() > height) || tempX > width || noWrapScale) {
					ext.dealOutSideRect(text, info, style, height, i);
					return;
				}
			}
			// The x passed includes the alignment offset; y is the baseline measured from the rect
			// top.
			ext.dealAChar(x + offsetX, y, aChar, charWidth);

			// 绘制下划线
			if (ext instanceof DrawingExtend && style.isUnderline() && '\n' != aChar) {
				float ulOffset = lineMetrics.getUnderlineOffset();
				float ulThickness = lineMetrics.getUnderlineThickness();
				StandardUnderline.DefaultUnderline.drawUnderline(ext.getGraphics2D(), ulThickness, x + offsetX, x + offsetX + charWidth, y + ulOffset);
			}

			// 绘制删除线
			if ('\n' != aChar) {
				drawStrike(style, lineMetrics, ext, x + offsetX, charWidth, y);
			}
			// Zero-width chars do not move x, so they add neither word spacing nor flex.
			if (charWidth > 0) {
				x = tempX + info.getWordSpacing() + flexOffset; // 对齐处理
			}
		}
		// With no line break, the half-gap is added a second time, giving the single line its full
		// box height before the end is measured.
		if (y == startY) {
			float bom = (AdjustWrapProcess.getLineHeight(lineMetrics, style) - AdjustWrapProcess.getLineHeight(lineMetrics)) / 2;
			y += bom;
		}
		// Reached only when every char fit, since overflow returns earlier after dealOutSideRect.
		ext.dealThroughEnd(text, info, style, height, y, lineMetrics);
	}

	private static float getOriSize(Style style) {
		// This size is the start for thickAdjust and the upper bound for growing in
		// CalculateExtend.
		return style.getKDFont().getSize2D();
	}

	private static float calculateLineHeight(String text, Font font, Style style, Graphics2D g2d) {
		// Only the first char is measured, so line height depends on font and style, not on the
		// rest of the text.
		LineMetrics lm = font.getLineMetrics(text, 0, 1, g2d.getFontRenderContext());
		return AdjustWrapProcess.getLineHeight(lm, style);
	}

	private static Font createFont(Style style, float fontSize) {
		// BOLD and ITALIC are distinct bits, so adding them equals OR-ing them.
		int boldAndItalic = 0;
		boldAndItalic += style.isBold() ? Font.BOLD : 0;
		boldAndItalic += style.isItalic() ? Font.ITALIC : 0;
		return KDFont.loadFontFromJAR(style.getFontName(), boldAndItalic, fontSize);
	}

	private static void drawStrike(Style style, LineMetrics lineMetrics, final IThroughStringAtRect ext, float x, int textWidth, float y) {
		// Strike lines are drawn only in the paint pass.
		if (ext instanceof DrawingExtend && style.isStrikeThrough()) {
			Graphics2D g2d = ext.getGraphics2D();
			// The previous stroke is restored in finally so later chars and underlines keep it.
			Stroke saveStroke = g2d.getStroke();
			try {
				float strikeY = y + lineMetrics.getStrikethroughOffset();
				g2d.setStroke(new BasicStroke(lineMetrics.getStrikethroughThickness()));
				g2d.draw(new Line2D.Float(x, strikeY, x + textWidth, strikeY));
			} catch (Exception e) {
				log.error(e);
			} finally {
				g2d.setStroke(saveStroke);
			}
		}
	}

	/**
	 * 预估平均字宽（含字间距）
	 */
	private static float estimateAvgCharWidth(String text, Font font, float wordSpacing) {
		if (text == null) { return 0; }
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		// Average of stringWidth over the whole string, plus the word spacing once per char.
		float width = fm.stringWidth(text);
		return width / text.length() + wordSpacing;
	}

	private static float calculateOffsetX(String text, int startIdx, DrawingInfo info, FontMetrics fontMetrics, Font font,
			int width, Styles.HorizontalAlignment horizontalAlignment,
			float flexOffset) {
		// 提前计算横向偏移量
		if (horizontalAlignment == Styles.HorizontalAlignment.LEFT || horizontalAlignment == Styles.HorizontalAlignment.JUSTIFY) { return 0; }
		// Measures from startIdx until a char would pass width or is a newline, adding word
		// spacing before each non-zero-width char after the first. lineCharIndex stops at that
		// char, so its distance to startIdx is the line's char count.
		float lineWidth = 0; // 行宽
		int lineCharIndex = startIdx;
		char aChar;

		for (int c = text.length(); lineCharIndex < c; lineCharIndex ++) {
			aChar = text.charAt(lineCharIndex);
			int charWidth;
			if (!font.canDisplay(aChar)) {
				Font simSunFont = FontUtil.createSimSunFont(font);
				FontMetrics simSunFontFm = Toolkit.getDefaultToolkit().getFontMetrics(simSunFont);
				charWidth = simSunFontFm.charWidth(aChar);
			} else {
				charWidth = fontMetrics.charWidth(aChar);
			}
			float addWidth = 0;
			if (lineWidth > 0 && charWidth > 0) {
				addWidth = info.getWordSpacing();
			}
			addWidth += charWidth;
			if (lineWidth + addWidth > width) {
				break;
			} else if (aChar == '\n') {
				break;
			} else {
				lineWidth += addWidth;
			}
		}

		// Drawing adds flexOffset after each char, so n-1 flex gaps are taken off. Example: width
		// 100 and three chars of 20 with spacing 2 give lineWidth 64, so CENTER yields 18 minus
		// flexOffset. Right alignment yields 36 minus twice flexOffset, and any alignment other
		// than LEFT, JUSTIFY or CENTER uses that formula.
		float offsetX;
		if (horizontalAlignment == Styles.HorizontalAlignment.CENTER) {
			offsetX = (width - lineWidth) / 2 - (lineCharIndex - startIdx - 1) * flexOffset / 2;
		} else // 右对齐
		{
			offsetX = width - lineWidth - (lineCharIndex - startIdx - 1) * flexOffset;
		}
		return offsetX;
	}

	/** 走字过程中的回调行为 */
	private static interface IThroughStringAtRect {
		/**
		 * A pass calls dealAChar per placed char, then dealOutSideRect when text overflows (the
		 * pass stops there) or dealThroughEnd when all chars were placed.
		 */
		Graphics2D getGraphics2D();

		void dealAChar(float x, float y, char aChar, int charWidth);

		void dealOutSideRect(String text, DrawingInfo info, Style style, int height, int throughingTextIdx);

		void dealThroughEnd(String text, DrawingInfo info, Style style, int height, float yEnd, LineMetrics lm);
	}

	/**
	 * Trial-pass callbacks that search the font size between a fitting lower bound and an
	 * overflowing upper bound.
	 */
	private static class CalculateExtend implements IThroughStringAtRect {
		/**
		 * Set by the callbacks to ask thinAdjust for another pass.
		 */
		private boolean onceMore;
		private Graphics2D g2d;
		/**
		 * Largest size whose pass placed all chars; -1 until one does.
		 */
		private float cacheFitSize = -1;
		/**
		 * Smallest size seen to overflow.
		 */
		private float cacheMinTooBigSize = Float.MAX_VALUE;
		/**
		 * Used height recorded for cacheFitSize, read by thinAdjust for alignment.
		 */
		private int cacheFitYEnd = 0;

		public CalculateExtend(Graphics2D g) {
			g2d = g;
		}

		@Override
		public Graphics2D getGraphics2D() {
			return g2d;
		}

		public void setOnceMore(boolean is) {
			onceMore = is;
		}

		public boolean isOnceMore() {
			return onceMore;
		}

		/** 使用的高度 */
		public int getUsedHeight() {
			return cacheFitYEnd;
		}

		@Override
		public void dealAChar(float x, float y, char aChar, int charWidth) {
		}

		@Override
		public void dealOutSideRect(String text, DrawingInfo info, Style style, int height, int throughingTextIdx) {
			if (Float.compare(info.getFontSizeF(), this.cacheMinTooBigSize) < 0) {
				cacheMinTooBigSize = info.getFontSizeF();
			}
			// 空间不够，通过算式减少字号
			float newSize = (float) (info.getFontSizeF() * Math.sqrt((float) (throughingTextIdx) / text.length()));
			// The size scales by the square root of the placed share; for example, size 12
			// overflowing at index 75 of 100 chars becomes 12*sqrt(0.75), about 10.39. Info is
			// updated even when no further pass follows.
			info.updateFontSize(newSize, style, height, g2d);
			// A retry only happens strictly between the best fit and the smallest overflow, so
			// this range narrows each pass and the loop can end.
			if (Float.compare(newSize, this.cacheFitSize) > 0 && Float.compare(newSize, this.cacheMinTooBigSize) < 0) {
				this.onceMore = true;
				log.debug("空间不够，小小小到" + newSize);
			} else {
				log.debug("空间不够，但没必要再小到" + newSize + "，就用" + cacheFitSize);
			}
		}

		@Override
		public void dealThroughEnd(String text, DrawingInfo info, Style style, int height, float yEnd, LineMetrics lm) {
			// Bottom of the last line: baseline plus descent.
			final float y = yEnd + lm.getDescent();
			if (Float.compare(info.getFontSizeF(), this.cacheFitSize) > 0) {
				log.debug("缓存合适字号及绘制状态: " + cacheFitSize + " => " + (cacheFitSize = info.getFontSizeF()));
				// The cast drops the fraction and +1 rounds up.
				cacheFitYEnd = (int) y + 1;
			}
			// Growing is tried only below the original size.
			if (info.getFontSizeF() > 0 && Float.compare(info.getFontSizeF(), getOriSize(style)) < 0) {
				float spaceUsedRate = y / height;
				log.debug("空间占用率：" + spaceUsedRate);
				if (spaceUsedRate < 0.9) { // 空间利用率低，尝试增大
					// Example: size 8 filling 40 of height 80 gives rate 0.5, and 8*sqrt(2)+0.5 is
					// about 11.81.
					float newSize = (float) (info.getFontSizeF() * Math.sqrt(1 / spaceUsedRate) + 0.5);
					if (Float.compare(newSize, this.cacheFitSize) <= 0) {
						log.debug("没必要再大到" + newSize + "，就用" + cacheFitSize);
					} else if (Float.compare(newSize, getOriSize(style)) <= 0) {
						if (Float.compare(newSize, this.cacheMinTooBigSize) >= 0) {
							log.debug("已知最小的太大字号" + this.cacheMinTooBigSize + "。没必要再大到" + newSize + "，就用" + cacheFitSize);
						} else {
							info.updateFontSize(newSize, style, height, g2d);
							this.onceMore = true;
							log.debug("大大大到" + newSize);
						}
					} else {
						log.debug("新字号" + newSize + "不能大于原始字号" + getOriSize(style));
					}
				}
			}
		}
	}

	/**
	 * 绘制逻辑
	 */
	private static class DrawingExtend implements IThroughStringAtRect {
		private Graphics2D g2d;

		public DrawingExtend(Graphics2D g) {
			g2d = g;
		}

		@Override
		public Graphics2D getGraphics2D() {
			return g2d;
		}

		@Override
		public void dealAChar(float x, float y, char aChar, int charWidth) {
			// Zero-width chars are not painted.
			if (charWidth > 0) {
				Font oriFont;
				if (!(oriFont = g2d.getFont()).canDisplay(aChar)) {
					g2d.setFont(FontUtil.createSimSunFont(oriFont));
				}
				g2d.drawString(String.valueOf(aChar), x, y);
				// The original font is restored so a fallback font does not carry over to the next
				// char.
				g2d.setFont(oriFont);
			}
		}

		@Override
		public void dealOutSideRect(String text, DrawingInfo info, Style style, int height, int throughingTextIdx) {
		}

		@Override
		public void dealThroughEnd(String text, DrawingInfo info, Style style, int height, float yEnd, LineMetrics lm) {

		}

	}

	/**
	 * Mutable state shared by both adjust steps and the paint pass: the text, the current size and
	 * its line height; the word and line spacing keep their created values.
	 */
	public static class DrawingInfo {
		private String text;
		private float fontSize;
		private float lineHeight;
		private float wordSpacing;
		private float lineSpacing;

		private DrawingInfo(String text) {
			super();
			this.text = text;
		}

		@Deprecated
		public static DrawingInfo create(String text, int fontSize, float lineHeight, float wordSpacing, float lineSpacing) {
			return create(text, (float) fontSize, lineHeight, wordSpacing, lineSpacing);
		}

		public static DrawingInfo create(String text, float fontSize, float lineHeight, float wordSpacing, float lineSpacing) {
			DrawingInfo info = new DrawingInfo(text);
			info.fontSize = fontSize;
			info.lineHeight = lineHeight;
			info.wordSpacing = wordSpacing;
			info.lineSpacing = lineSpacing;
			return info;
		}

		public final String getText() {
			return text;
		}

		public final float getLineHeight() {
			return lineHeight;
		}

		@Deprecated
		public final int getFontSize() {
			// Truncates the float size, so 10.9 returns 10.
			return (int) this.fontSize;
		}

		public final float getFontSizeF() {
			return this.fontSize;
		}

		public final float getWordSpacing() {
			return wordSpacing;
		}

		public final float getLineSpacing() {
			return lineSpacing;
		}

		@Deprecated
		public final void updateFontSize(int fontSize, Style style, int rectHeight, Graphics2D g2d) {
			updateFontSize((float) fontSize, style, rectHeight, g2d);
		}

		public final void updateFontSize(float fontSize, Style style, int rectHeight, Graphics2D g2d) {
			// The line height is recomputed for the new size so the next pass steps lines to match
			// the font.
			this.fontSize = fontSize;
			// update others
			this.lineHeight = calculateLineHeight(this.text, createFont(style, fontSize), style, g2d);
		}
	}

}
