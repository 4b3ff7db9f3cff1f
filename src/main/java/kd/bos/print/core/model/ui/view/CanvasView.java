/*
 * Paints a canvas in two passes. paint fills the opaque background color and the style background,
 * and the borders are left to paintAfter. The order in which the caller runs paint and paintAfter
 * decides whether borders sit above content drawn between them.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.PainterInfo;

public class CanvasView extends BasicPainterView {
	/**
	 * This static createPainterView hides the base one, so callers must call it on CanvasView to
	 * get this view.
	 */
	private static CanvasView view = new CanvasView();

	public static BasicPainterView createPainterView() {
		return view;
	}

	@Override
	public void paint(Graphics g, IPainter painter, PainterInfo graInfo) {
		Rectangle2D.Float rc = painter.getPainterBounds();
		Color backColor = painter.getBackGround();
		if (backColor != null && backColor.getAlpha() == 255) {
			Color oldColor = g.getColor();
			g.setColor(backColor);
			((Graphics2D) g).fill(rc);
			g.setColor(oldColor);
		}
		Style style = painter.getStyle();
		// The black-and-white setup is repeated here because super.paint is not called.
		StyleRender.setBlackWhite(painter.isBlackWhite());
		StyleRender.drawBackground(0, 0, (int) (rc.width + 0.5), (int) (rc.height + 0.5), style, g);
	}

	@Override
	public void paintAfter(Graphics g, IPainter painter, PainterInfo graInfo) {
		Rectangle2D.Float rc = painter.getPainterBounds();
		Style style = painter.getStyle();
		// No black-and-white flag is set here, so the border renderer keeps the mode from the last
		// setBlackWhite call.
		StyleRender.drawBorders(0.0F, 0.0F, rc.width, rc.height, style, g);
	}
}
