/*
 * Exports a container print widget as a Canvas painter. createViewt supplies an empty Canvas, then
 * exportSpecial casts the widget to a container and the view to a Canvas and passes both to the
 * inherited exportChildren.
 */
package kd.bos.print.core.execute.exporter.impl;

import kd.bos.print.core.execute.exporter.AR1PNode_W2V;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;

class ContainerNode_W2V extends AR1PNode_W2V
{

    @Override
    protected IPainter createViewt(IPrintWidget node) {
        return new Canvas();
    }

    @Override
    protected void exportSpecial(IPrintWidget widget, IPainter view)
    {
        IPrintWidgetContainer widgetContainer = (IPrintWidgetContainer) widget;
        Canvas viewContainer = (Canvas) view;
        exportChildren(widgetContainer, viewContainer);
    }

}
