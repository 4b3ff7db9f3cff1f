/*
 * Exports a card grid exactly as a layout grid: it returns a new Canvas and passes exportSpecial
 * unchanged to R1PLayoutGrid_W2V.
 */
package kd.bos.print.core.execute.exporter.impl;

import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.widget.IPrintWidget;

public class R1PCardGrid_W2V extends R1PLayoutGrid_W2V {
	protected IPainter createViewt(IPrintWidget node) {
		return new Canvas();
	}

	protected void exportSpecial(IPrintWidget widget, IPainter view) {
		super.exportSpecial(widget, view);
	}
}
