/*
 * Exports a line widget as a LinePainter built directly from the widget in createViewt.
 */
package kd.bos.print.core.execute.exporter.impl;

import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.LinePainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;

public class R1PLine_W2V extends AR1PNode_W2V
{

    @Override
    protected IPainter createViewt(IPrintWidget node) {
        LinePainter linePainter = new LinePainter((AbstractPrintWidget)node);
        return linePainter;
    }

    /**
     * Nothing is added here; the widget's data reaches the painter only through the LinePainter
     * constructor.
     */
    @Override
    protected void exportSpecial(IPrintWidget widget, IPainter view) {
    }

}
