/*
 * Exports a footer as a container Canvas, then shifts the resulting painter's children by the
 * footer widget's own x and y through updateChildLocation before returning it.
 */
package kd.bos.print.core.execute.exporter.impl;

import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.widget.IPrintWidget;

public class R1PFooter_W2V extends ContainerNode_W2V {
	protected IPainter createViewt(IPrintWidget node) {
		return new Canvas();
	}

	protected void exportSpecial(IPrintWidget widget, IPainter view) {
		super.exportSpecial(widget, view);
	}

	public IPainter exporting() {
		IPainter painter = super.exporting();
		updateChildLocation(getNode().getRectangle().x, getNode().getRectangle().y, painter);
		return painter;
	}
}
