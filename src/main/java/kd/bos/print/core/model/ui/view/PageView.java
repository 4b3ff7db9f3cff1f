/*
 * Page view with its own shared instance. paint adds nothing, so a page draws exactly what the
 * base view draws.
 */
package kd.bos.print.core.model.ui.view;

import java.awt.Graphics;

import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.PainterInfo;

public class PageView extends BasicPainterView {

	protected static PageView ui = new PageView();

	public static BasicPainterView createPainterView() {
		return ui;
	}

	@Override
	public void paint(Graphics g, IPainter painter, PainterInfo graInfo) {
		super.paint(g, painter, graInfo);
	}
}
