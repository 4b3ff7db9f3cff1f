/*
 * Paints a painter's box: its background color fills the bounds when fully opaque, then
 * StyleRender draws the style background and borders. createPainterView always returns one shared
 * instance. Subclasses add content by overriding paint or paintAfter. update just repaints, and
 * the install, uninstall and paintAfter hooks do nothing here.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import kd.bos.print.core.ctrl.kdf.util.style.Style;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.PainterInfo;

public class BasicPainterView {

	protected static BasicPainterView view = new BasicPainterView();

	public static BasicPainterView createPainterView() {
		return view;
	}

	public void installView(IPainter painter) {
	}

	public void unInstallView(IPainter painter) {
	}

	public void paint(Graphics g, IPainter painter, PainterInfo graInfo) {
		Rectangle2D.Float rc = painter.getPainterBounds();
		Color backColor = painter.getBackGround();
		// Only a fully opaque color is filled, so a null or translucent background leaves the area
		// as it was.
		if (backColor != null && backColor.getAlpha() == 255) {
			Color oldColor = g.getColor();
			g.setColor(backColor);
			((Graphics2D) g).fill(rc);
			g.setColor(oldColor);
		}
		Style style = painter.getStyle();
		// The flag is set on the shared renderers before any draw call so it applies to both draws
		// below.
		StyleRender.setBlackWhite(painter.isBlackWhite());
		// Width and height are rounded to the nearest int, so 10.5 becomes 11, while the borders
		// below keep float sizes.
		StyleRender.drawBackground(0, 0, (int) (rc.width + 0.5), (int) (rc.height + 0.5), style, g);
		StyleRender.drawBorders(0.0F, 0.0F, rc.width, rc.height, style, g);
	}

	public void paintAfter(Graphics g, IPainter painter, PainterInfo graInfo) {
	}

	public void update(Graphics g, IPainter painter, PainterInfo graInfo) {
		paint(g, painter, graInfo);
	}
}
