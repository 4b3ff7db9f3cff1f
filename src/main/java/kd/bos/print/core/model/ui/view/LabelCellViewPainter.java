/*
 * Label view variant that paints the background, content bounds, text conversion and text as its
 * parent does. It draws borders with its own BorderRender and skips them when the cell has no
 * style. It also passes the black-and-white flag to an AdjustHeightRender before that render
 * draws. getPainter builds a new instance on each call, so the border renderer and border info are
 * not shared between instances.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.common.util.STConverter;
import kd.bos.print.core.ctrl.kdf.util.render.BorderRender;
import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.execute.render.common.AdjustHeightRender;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.IRender;
import kd.bos.print.core.model.ui.component.LabelCell;
import kd.bos.print.core.model.ui.component.PainterInfo;

public class LabelCellViewPainter extends LabelCellView {

	/**
	 * Held per instance and reused by every paint call on this painter.
	 */
	private BorderRender borderRender = new BorderRender();

	public static void release() {
	}

	public static LabelCellViewPainter getPainter() {
		return new LabelCellViewPainter();
	}

	@Override
	public void paint(Graphics g, IPainter painter, PainterInfo graInfo) {
		Rectangle2D.Float rc = painter.getPainterBounds();

		// draw back of the cell
		Color backColor = painter.getBackGround();
		if (backColor != null && !Color.white.equals(backColor) && backColor.getAlpha() == 255) {
			Color oldColor = g.getColor();
			g.setColor(backColor);
			((Graphics2D) g).fill(new Rectangle2D.Float(0, 0, rc.width, rc.height));
			g.setColor(oldColor);
		}

		// draw the border
		Style style = painter.getStyle();
		// Calls the private drawBorders below rather than StyleRender, so a null style draws no
		// border at all.
		drawBorders(0, 0, rc.width, rc.height, style, g);

		if (style == null) {
			style = Styles.getDefaultStyle();
		}
		IRender render = painter.getRender();

		// Width and height are cast to int, so a 40.7-wide cell gets content bounds computed from
		// 40.
		Rectangle rcContent = StyleRender.getContentBounds((int) rc.width, (int) rc.height, style);
		String text = ((LabelCell) painter).getParserText(graInfo);
		int encode = graInfo.getEncode();
		if (encode == 1)
			text = STConverter.tc2sc(text);
		else if (encode == 2)
			text = STConverter.sc2tc(text);
		boolean isBlackWhite = ((LabelCell) painter).isBlackWhite();
		StyleRender.setBlackWhite(isBlackWhite);
		if (render == null) {
			StyleRender.drawText(g, rcContent, text, style, ((LabelCell) painter).isKeepClip(), 0);
		} else {
			// This render type receives the black-and-white flag directly, in addition to the call
			// on StyleRender above.
			if (render instanceof AdjustHeightRender) {
				((AdjustHeightRender) render).setBlackWhite(isBlackWhite);
			}
			render.drawText(g, rcContent, text, style, painter);
		}
	}


	private final BorderRender.BorderInfo borderInfo = new BorderRender.BorderInfo(15);

	private void drawBorders(float x, float y, float w, float h, Style style, Graphics g) {
		if (style == null)
			return;
		// A fresh rectangle is built on each call, while borderInfo is the same object across
		// calls.
		borderRender.draw(g, new Rectangle2D.Float(x, y, w, h), borderInfo, style);
	}
}
