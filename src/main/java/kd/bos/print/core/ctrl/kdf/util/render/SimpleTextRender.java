/*
 * Draws a string inside a rectangular clip using the style's font, colour and alignment, and
 * handles text wider than the clip. The public draw copies the style's clip flag into the
 * keep-clip setting, then goes through a class-wide synchronized helper to drawNormal. drawNormal
 * sets up the font, resolves overflow, computes the baseline start point and draws each
 * newline-separated line under a temporary clip. The scratch rectangles rView and rText belong to
 * the instance and are overwritten on every draw.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;

import javax.swing.SwingUtilities;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.ExecuteWorkFactory;

public class SimpleTextRender {
	private static final Log log = LogFactory.getLog(SimpleTextRender.class);

	/**
	 * GetShared Instance
	 * 
	 * @return sharedInstance
	 */
	public static synchronized SimpleTextRender sharedInstance() {
		return ExecuteWorkFactory.get().getSimpleTextRender();
	}

	private Rectangle rView = new Rectangle();
	private Rectangle rText = new Rectangle(0, 0, 0, 0);

	protected boolean _isBlackWhite = false;

	protected boolean _isClipString = false;

	protected boolean _isKeepClip = false;

	/**
	 * 设置是否黑白打印.
	 * 
	 * @param isBlackWhite
	 *            新的 BlackWhite 值
	 */
	public void setBlackWhite(boolean isBlackWhite) {
		_isBlackWhite = isBlackWhite;
	}

	/**
	 * 是否黑白打印
	 * 
	 * @return 黑白打印
	 */
	public boolean isBlackWhite() {
		return _isBlackWhite;
	}

	/**
	 * 设置是否强制文本超过区域时进行保留文本内容
	 * 
	 * @param b
	 *            新的 Keep 值
	 */
	public void setKeepClip(boolean b) {
		_isKeepClip = b;
	}

	/**
	 * 设置是否采用文本收缩处理，默认为false；为true时关闭数值处理特性
	 * 
	 * @param isClipString
	 *            新的 IsClipString 值
	 */
	public void setIsClipString(boolean isClipString) {
		_isClipString = isClipString;
	}

	/**
	 * 绘制文本
	 * 
	 * @param g
	 *            画布
	 * @param clip
	 *            绘制边界
	 * @param text
	 *            绘制文本内容
	 * @param style
	 *            绘制文本的样式
	 * 
	 */
	public void draw(Graphics g, Shape clip, String text, Style style) {
		if (StringUtil.isEmptyString(text)) {
			return;
		}
		// Any value set through setKeepClip is replaced here before drawing, so the style decides.
		_isKeepClip = style.isClip();
		draw(this, g, clip, text, style);

	}

	private Font readyFont(Graphics2D g, String text, Style style) {
		Font font = FontUtil.getDefaultFont();
		// A configured default font takes precedence; only without one is the style font used,
		// after FontUtil.validateFont checks it against the text.
		if (font == null) {
			font = style.getFont();
			font = FontUtil.validateFont(text, font);
		}
		Color fontColor = style.getFontColor();
		// In black-and-white mode, grey colours (equal red, green and blue) keep their shade and
		// every other colour is drawn black.
		if (isBlackWhite()
				&& (fontColor.getBlue() != fontColor.getRed() || fontColor
						.getBlue() != fontColor.getGreen()))
			g.setColor(Color.BLACK);
		else
			g.setColor(fontColor);
		g.setFont(font);
		return font;
	}

	/**
	 * 普通字符串绘制。
	 * 
	 * @param g
	 *            需要绘制的画布
	 * @param clip
	 *            绘制边界
	 * @param text
	 *            绘制字符串
	 * @param style
	 *            绘制字符串样式
	 */
	private void drawNormal(Graphics2D g, Shape clip, String text,
			Style style) {
		// Only Rectangle2D clips are drawn; any other shape returns without drawing.
		if (clip instanceof Rectangle2D) {
			Rectangle2D rect = clip.getBounds2D();
			double rx = rect.getX();
			double ry = rect.getY();
			double rw = rect.getWidth();
			double rh = rect.getHeight();
			Font font = readyFont(g, text, style);

			LineMetrics lm = font.getLineMetrics(text, g.getFontRenderContext());
			float fontHeight = (lm.getAscent() + lm.getDescent());

			rView.x = (int) rx;
			rView.y = (int) ry;
			rView.width = (int) rw;
			rView.height = (int) rh;
			Rectangle2D r = font.getStringBounds(text, g.getFontRenderContext());
			int tWidth = (int) (r.getWidth() + 0.5);

			boolean textChanged = false;

			// 裁剪文字处理
			if (tWidth > this.rView.width) {
				// Without keep-clip, overflowing text widens the clip to the text width, and the
				// caller's Rectangle2D is resized in place to match.
				if (!_isKeepClip) {
					rw = tWidth;
					rView.width = tWidth;
					if (clip instanceof Rectangle2D) {
						((Rectangle2D) clip).setRect(rx, ry, rw, rh);
					}
				} else {
					// With keep-clip and clip-string both on, Swing's label layout shortens the
					// text to fit rView's width; otherwise a number not in text format becomes '#'
					// repeated once per character, so 1234.5 becomes ######.
					if (_isClipString) { // 改变文字
						text = SwingUtilities.layoutCompoundLabel(g.getFontMetrics(), text,
								null, 0, 0, 0, 0, rView, rText, rText, 0);

						textChanged = true;
					} else if (!isTextStyle(style) && isNumberString(text)) { // 如果数字用‘#‘代表显示不完整
						char[] cs = new char[text.length()];

						for (int i = 0; i < text.length(); i++) {
							cs[i] = '#';
						}

						text = new String(cs);
						textChanged = true;
					}
				}
			}

			// 处理对齐方式
			double x = 0;
			double y = 0;
			Styles.HorizontalAlignment hAlign = style.getHorizontalAlign();
			Styles.VerticalAlignment vAlign = style.getVerticalAlign();

			// 垂直对齐，文本使用左下角为基线对齐
			if (vAlign == Styles.VerticalAlignment.TOP) {
				y = ry + lm.getAscent();
			} else if (vAlign == Styles.VerticalAlignment.BOTTOM) {
				y = ry + rh - 1 - lm.getDescent();
			} else {
				// Middle alignment centres the ascent-plus-descent box in the clip: with rh 20,
				// ascent 10 and descent 2, y = ry + (10 - 6) + 10 - 1 = ry + 13.
				float clipCenter = (float) rh / 2f;
				float fontCenter = fontHeight / 2f;
				y = ry + (clipCenter - fontCenter) + lm.getAscent() - 1.0;
			}

			// 水平对齐,使用左下角为基线对齐
			if (hAlign == Styles.HorizontalAlignment.CENTER) {
				// Replaced text has a new width, so it is measured again before centring.
				if (textChanged) {
					Rectangle2D fontRect = font.getStringBounds(text, g.getFontRenderContext());
					tWidth = (int) fontRect.getWidth();
				}
				float clipCenter = (float) rw / 2f;
				// Integer halving: with rw 100 and tWidth 41, fontCenter is 20 and x = rx + 30.
				float fontCenter = (tWidth / 2);
				x = rx + (clipCenter - fontCenter);
			} else if (hAlign == Styles.HorizontalAlignment.RIGHT) {
				if (textChanged) {
					Rectangle2D fontRect = font.getStringBounds(text, g.getFontRenderContext());
					tWidth = (int) fontRect.getWidth();
				}
				x = rx + rw - 1 - tWidth;
			} else {
				x = rx;
			}

			Shape oldClip = g.getClip();
			g.clip(clip);

			String[] arr = text.split("\n");

			double height = y;
			for (String str : arr) {
				g.drawString(str, (float) x, (float) height);
				// Each line after the first is placed one font height (ascent plus descent) below
				// the previous baseline.
				height += fontHeight;
			}

			g.setClip(oldClip);
		} else {
			return;
		}
	}

	/**
	 * 是否为文本格式（数字格式为'@'），文本格式溢出时不用'#'符号绘制
	 * 
	 * @param style
	 * @return
	 */
	private static boolean isTextStyle(Style style) {
		// A null style, or any number format other than exactly "@", counts as non-text.
		if (style == null) {
			return false;
		}

		String fm = style.getNumberFormat();
		if (fm != null && fm.equals("@")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是数字字符串，用于数字溢出时进行'#'处理
	 * 
	 * @param source
	 * @return
	 */
	private static boolean isNumberString(String source) {
		if (StringUtil.isEmptyString(source)) {
			return false;
		}

		String number = source.trim();

		if (StringUtil.isEmptyString(number)) { // 空串
			return false;
		}

		// Accounting-style negatives in parentheses are rewritten with a leading minus, so "(12)"
		// is tested as "-12"; a single character inside, as in "(5)", or an inner minus, as in
		// "(-5)", gives false.
		if (number.charAt(0) == '(' && number.charAt(number.length() - 1) == ')') {
			number = number.substring(1, number.length() - 1);

			if (number.length() <= 1 || number.charAt(0) == '-') {
				return false;
			}

			number = "-" + number;
		}

		number = number.trim();

		// Without commas, the whole trimmed string must parse as a BigDecimal, so "1.5E3" counts
		// as a number.
		if (number.lastIndexOf(",") == -1) {// 普通数字
			try {
				new BigDecimal(number);

				return true;
			} catch (java.lang.NumberFormatException ne) {
				return false;
			}
		}
		// 逗号是分割功能的
		number = number.replaceAll(",", "");

		try {
			new BigDecimal(number);
		} catch (java.lang.NumberFormatException ne) {
			return false;
		}

		int pos0 = number.lastIndexOf('.');
		String sub = number;

		if (pos0 == -1) {
			pos0 = 0;
		} else {
			sub = number.substring(0, pos0);
		}
		char[] chars = sub.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char c = chars[chars.length - i - 1];
			
			if (c == ',' && (i + 1) % 4 != 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 绘制单个字符串，使用同步控制
	 */
	private static synchronized void draw(SimpleTextRender render, Graphics g,
			Shape clip, String text, Style style) {
		// Static and synchronized, so drawing through every SimpleTextRender instance runs one
		// call at a time under the class lock, and the scratch rectangles and Graphics clip
		// changes of two calls do not interleave.
		render.drawNormal((Graphics2D) g, clip, text, style);
	}

}
