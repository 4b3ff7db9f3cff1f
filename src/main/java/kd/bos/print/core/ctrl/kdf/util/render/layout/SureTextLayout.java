/*
 * Holds one already-measured line of text and paints it onto a Graphics2D at its point. Without
 * character attributes it hands drawing to the TextLayout. With attributes it draws character by
 * character, adding flexOffset before each one to widen spacing for alignment. It then draws
 * strikethrough and underline across the span reached and restores the caller's font and paint.
 */
package kd.bos.print.core.ctrl.kdf.util.render.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.print.core.execute.render.common.linewrap.ITextMeasurer;

/**
 * 计算好了的文本布局
 */
public final class SureTextLayout extends SureRow {
	/**
	 * Measured layout that supplies ascent, descent and the fallback advance, and draws the whole
	 * line when attributedString is null.
	 */
	private TextLayout text;
	private AttributedString attributedString;
	/**
	 * Extra gap added before every character in the attributed drawing path; zero keeps natural
	 * spacing.
	 */
	private float flexOffset = 0;
    private int length;
    private float textWidth;//token实际长度

	public SureTextLayout(AttributedString as, TextLayout text, Point2D.Double point) {
		this.attributedString = as;
		this.text = text;
		this.point = point;
	}
	
	public SureTextLayout(AttributedString as, TextLayout text, int x, int y) {
		this.attributedString = as;
		this.text = text;
		this.point = new Point2D.Double(x, y);
	}

	public SureTextLayout(AttributedString as, TextLayout text) {
		this(as, text, 0, 0);
	}
	
	/**
	 * 通过改变flexOffset来实现文字间隙变化，以达到对齐等功能
	 * @param as
	 * @param text
	 * @param measurer
	 * @param flexOffset
	 * @param length:真实文字长度
	 */
    public SureTextLayout(AttributedString as, TextLayout text, ITextMeasurer measurer, float flexOffset, int length) {
		this(as, text, 0, 0);
		this.flexOffset = flexOffset;
		this.length = length;
    }

    /**
     * A positive textWidth replaces the layout's own advance in getAdvance.
     */
    public SureTextLayout(AttributedString as, TextLayout text, ITextMeasurer measurer, float flexOffset, float textWidth, int length) {
        this(as, text, measurer, flexOffset, length);
        this.textWidth = textWidth;
    }

	public TextLayout getText() {
		return text;
	}

    @Override
    public double getAdvance() {
        // A zero or negative textWidth, the default unless the six-argument constructor set it,
        // falls back to the TextLayout advance.
        return textWidth > 0 ? textWidth : getText().getAdvance();
    }

	@Override
	public double getDescent() {
		return getText().getDescent();
	}

	@Override
	public double getAscent() {
		return getText().getAscent();
	}

	@Override
	public void draw(Graphics2D g2d) {
		if (attributedString == null) {
			getText().draw(g2d, (float) getPoint().x, (float) getPoint().y);
		} else {
			// 有改变属性的单个字在此画，可以加入画下划线、删除线等功能
			StringBuilder sb = new StringBuilder();
			// Font, color and both line flags are read at the iterator's first character, so the
			// color and decorations apply to the whole line.
			AttributedCharacterIterator aci = attributedString.getIterator();
			Font ft = (Font) aci.getAttribute(TextAttribute.FONT);
			Color pt = (Color)aci.getAttribute(TextAttribute.FOREGROUND);
            boolean strikethrough = aci.getAttribute(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
            boolean underLine = aci.getAttribute(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
			
			// 把属性设成cell本身的属性
			Font ftOld = g2d.getFont();
			// The old paint is saved and later restored with setPaint because setColor below
			// replaces the paint.
			Paint ptOld = g2d.getPaint();
			
			if (ft!=null) {
				g2d.setFont(ft);
			}
			if (pt!=null) {
				g2d.setColor(pt);
			}
			
			float x = (float) getPoint().x;
			float y = (float) getPoint().y;
			
			// Each glyph is drawn after adding flexOffset, then x advances by its bounds in the
			// current font; e.g. three glyphs of width 10 with flexOffset 2 end at start plus 36.
			for (int i = 0; i < aci.getEndIndex(); i++) {
				// 每个字前都多加些
				x += flexOffset;
				char current = aci.current();
				sb.append(current);
				// A per-character font becomes current and is kept in ft, so the decoration
				// metrics use the last font seen.
				Font font = (Font) aci.getAttribute(TextAttribute.FONT);
				if (font != null) {
					g2d.setFont(font);
					ft = font;
				}
				g2d.drawString(String.valueOf(current), x, y);
				x += g2d.getFontMetrics().getStringBounds(String.valueOf(current), g2d).getWidth();
				aci.next();
			}
			
			String str = sb.toString();
			// 根据这里的Buffer画下划线、删除线
			if (strikethrough || underLine) {
				// The decoration runs from the start point to the x reached after the loop, so it
				// also covers the flex gaps.
				float x1 = (float) getPoint().x;
				//宽度默认就是当前X值
				float x2 = x;
				// 画删除线或下划线
				if (ft == null) {
					// Decoration metrics need a font; with no FONT attribute anywhere this raises
					// a KDException.
					throw new KDException(new ErrorCode("print-exception", ResManager.loadKDString("字体为空。",
							"SureTextLayout_0", "bos-print-core", new Object[0])),
							new Object[0]);
				}
				LineMetrics lineMetrics = ft.getLineMetrics(str, g2d.getFontRenderContext());
				if (strikethrough) {
					Stroke saveStroke = g2d.getStroke();
					// The strikethrough offset is relative to baseline y, and the stroke is
					// swapped only for this one line.
					float strikeY = y + lineMetrics.getStrikethroughOffset();
					g2d.setStroke(new BasicStroke(lineMetrics.getStrikethroughThickness()));
					g2d.draw(new Line2D.Float(x1, strikeY, x2, strikeY));
					g2d.setStroke(saveStroke);
				}
				if (underLine) {
					float ulOffset = lineMetrics.getUnderlineOffset();
					float ulThickness = lineMetrics.getUnderlineThickness();
					StandardUnderline.DefaultUnderline.drawUnderline(g2d, ulThickness, x1, x2, y + ulOffset);
				}
			}
			
			// 把属性设回来
			g2d.setFont(ftOld);
			g2d.setPaint(ptOld);
		}
	}
	
	public float getFlexOffset() {
		return flexOffset;
	}

	public int getLength() {
		return length;
	}
}
