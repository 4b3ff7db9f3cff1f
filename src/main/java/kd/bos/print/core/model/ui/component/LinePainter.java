/*
 * Paints a line widget by copying the PWLine, moving the copy's rectangle to 0,0 with its width
 * and height kept, and handing it to the painter PainterFactory picks. Unlike
 * PWCellPainter.painting it applies no parent offset, padding or border shrink, and it makes no
 * template.
 */
package kd.bos.print.core.model.ui.component;

import java.awt.Graphics;
import java.awt.Rectangle;

import kd.bos.print.core.execute.render.painter.PainterFactory;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.PWLine;

public class LinePainter extends PWCellPainter {

	public LinePainter(AbstractPrintWidget widget) {
		super(widget);
	}

	@Override
	public void beforePainting() {
		super.beforePainting();
	}

	@Override
	public <IXmlTranslate> IXmlTranslate createXmlTrans() {
		return null;
	}

	public void updateView() {
	}

	@Override
	public void painting(Graphics g, PainterInfo info) {
		PWLine pwLine = (PWLine) printWidget;
		pwLine = (PWLine) pwLine.copy();

		Rectangle rectangle = pwLine.getRectangle();
		// With the origin at 0,0 the line is drawn relative to the Graphics' current translation,
		// not its layout position.
		rectangle.setRect(0, 0, rectangle.getWidth(), rectangle.getHeight());

		kd.bos.print.core.execute.render.painter.IPainter painter = PainterFactory.get().getPainter(pwLine);
		painter.addPaintObj(pwLine);
		painter.paint(g);
	}
}
