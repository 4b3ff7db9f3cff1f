/*
 * Lays out and paints text inside a clip rectangle, using one reused word-wrapping JTextArea with
 * a custom view UI. getView loads the font, the text and each paragraph's horizontal alignment
 * into that shared area, then sizes its root view to the rectangle. draw shifts the rectangle for
 * vertical alignment and left indentation, paints, then restores the old clip. Each call replaces
 * the area's previous text.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

import kd.bos.print.core.ctrl.common.util.FontUtil;
import kd.bos.print.core.ctrl.kdf.util.render.view.KDPlainParagraph;
import kd.bos.print.core.ctrl.kdf.util.render.view.TextAreaViewUI;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

public class TextAreaRender {

	private JTextArea area;

	/**
	 * Pixels of shift per indentation level; indentation 2 moves x right by 56.
	 */
	public static final int UNITSIZE4INDENT = 28;

	public TextAreaRender() {
		area = new JTextArea();
		area.setUI(new TextAreaViewUI());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
	}

	private Rectangle getPaintBounds(Rectangle rect, Style style, View view) {
		Styles.VerticalAlignment va = style.getVerticalAlign();
		if (va != Styles.VerticalAlignment.TOP) {
			float yspan = view.getPreferredSpan(View.Y_AXIS);
			if (va == Styles.VerticalAlignment.MIDDLE) {
				// Example: height 100 and text span 40 give y + 30; taller text gives a negative
				// shift, with the fraction cut off.
				rect.y += (rect.height - yspan) / 2;
			} else if (va == Styles.VerticalAlignment.BOTTOM) {
				rect.y += (rect.height - yspan);
			}
		}
		if (Styles.HorizontalAlignment.LEFT.equals(style.getHorizontalAlign())) {
			// Indentation applies only to left-aligned text.
			rect.x += (UNITSIZE4INDENT * style.getIndentation());
		}
		return rect;
	}

	private View getView(Rectangle rect, String text, Style style) {
		View view = ((BasicTextAreaUI)area.getUI()).getRootView(area);
		area.setFont(FontUtil.validateFont(text, style.getKDFont().getFont()));

		area.setText(text);

		Styles.HorizontalAlignment ha = style.getHorizontalAlign();
		int align = StyleConstants.ALIGN_LEFT;
		if (ha == Styles.HorizontalAlignment.CENTER) {
			align = StyleConstants.ALIGN_CENTER;
		} else if (ha == Styles.HorizontalAlignment.RIGHT) {
			align = StyleConstants.ALIGN_RIGHT;
		}

		// One paragraph view per line of text sits under the root's first child, so alignment is
		// set on each.
		View boxView = view.getView(0);
		int size = boxView.getViewCount();
		for(int i = 0; i < size; i++) {
			((KDPlainParagraph)boxView.getView(i)).setHorizontalAlign(align);
		}

		// Sizing to the rectangle's width makes lines wrap there, so the Y span counts the wrapped
		// lines.
		view.setSize(rect.width, rect.height);

		return view;
	}

	public void draw(Graphics g, Shape clip, String text, Style style) {
		Shape old = g.getClip();
		if (clip != null) {
			Rectangle cr = clip.getBounds();
			g.clipRect(cr.x, cr.y, cr.width, cr.height);
			// Taken separately because getPaintBounds changes it in place.
			Rectangle rect = clip.getBounds();
			View view = getView(rect, text, style);

			rect = getPaintBounds(rect, style, view);
			view.paint(g, rect);
			g.setClip(old);
		}
	}

	public float getPreferredHeight(Graphics g, Shape clip, String text, Style style) {
		return getView(clip.getBounds(), text, style).getPreferredSpan(View.Y_AXIS);
	}

  protected boolean isBlackWhite = false;

  /**
   * 设置是否黑白打印.
   *
   * @param b
   *            新的 BlackWhite 值
   */
  public void setBlackWhite(boolean b) {
    isBlackWhite = b;
  }

	/**
	 * 是否黑白打印
	 */
	public boolean isBlackWhite() {
		return isBlackWhite;
	}

	public static void main(String[] args) {

	}
}
