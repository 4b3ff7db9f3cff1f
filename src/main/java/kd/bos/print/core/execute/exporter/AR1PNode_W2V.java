/*
 * Base for translators that turn one print widget into a painter. R1PrintW2VExporter sets the
 * exporter and the widget, then calls exporting. That call builds the painter through the
 * subclass, applies shared bounds and style, and lets the subclass add its own details. Container
 * subclasses use exportChildren, which recurses back through the exporter. They also use the two
 * update methods to push offsets or point corrections down to PWCellPainter children.
 */
package kd.bos.print.core.execute.exporter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.model.ui.component.Canvas;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.PWCellPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidget;
import kd.bos.print.core.model.widget.IPrintWidgetContainer;
import kd.bos.print.core.model.widget.PWPicture;
import kd.bos.print.core.model.widget.PWidgetUtil;
import kd.bos.print.core.model.widget.StyleAccess;
import kd.bos.session.SystemPropertyUtils;

public abstract class AR1PNode_W2V {

    private IPrintWidget _node;
    private R1PrintW2VExporter _exporter;

    public void setExporter(R1PrintW2VExporter exporter) {
        _exporter = exporter;
    }

    protected R1PrintW2VExporter getExporter() {
        return _exporter;
    }

    public void setNode(IPrintWidget node) {
        _node = node;
    }

    protected IPrintWidget getNode() {
        return _node;
    }

    /**
     * The order matters: the view must exist before common bounds and style are set, and
     * exportSpecial runs last so a subclass can override or extend those values.
     */
    public IPainter exporting() {
        IPainter view = createViewt(getNode());
        exportCommon(getNode(), view);
        exportSpecial(getNode(), view);
        return view;
    }

    private void exportCommon(IPrintWidget widget, IPainter view) {
        Rectangle rect = widget.getRectangle();
        if (rect != null) {
            // Each rectangle value is converted from lom units to print points, and width and
            // height each get one extra point. Widgets without a rectangle keep whatever bounds
            // createViewt gave them and only receive the style.
            view.setPainterBounds((float) KPrintUtil.lomToPrintPoint(rect.x), (float) KPrintUtil.lomToPrintPoint(rect.y),
                            (float) KPrintUtil.lomToPrintPoint(rect.width) + 1,
                            (float) KPrintUtil.lomToPrintPoint(rect.height) + 1);
        }
        view.setStyle(StyleAccess.getStyle(widget));
    }

    /**
     * Non-printable children are skipped. The tenant property is read once per printable child.
     */
    protected void exportChildren(IPrintWidgetContainer widgetContainer, Canvas viewContainer) {
        if (widgetContainer.hasChildren()) {
            Iterator it = widgetContainer.getChildren().iterator();
            while (it.hasNext()) {
                IPrintWidget widget = (IPrintWidget) it.next();
                if (widget.isPrintable()) {
                    String isFastPicture = SystemPropertyUtils.getProptyByTenant("PRT_FAST_MODEL_PIC",
                                    RequestContext.get().getTenantId());
                    // The fast path is used when the tenant property is anything but "false",
                    // including unset. The export type must also not be xls, png or clientpreview,
                    // and the widget must be a picture or QR code. Such children are wrapped in a
                    // PWCellPainter sharing the base painter's paint context and paper info, and
                    // are added without going through translate.
                    if (!"false".equals(isFastPicture)
                                    && !"xls".equals(ExecuteContext.get().getExpType())
                                    && !"png".equals(ExecuteContext.get().getExpType())
                                    && !"clientpreview".equals(ExecuteContext.get().getExpType()) && (widget instanceof PWPicture || PWidgetUtil.isQRCode(widget))) {
                        PWCellPainter pwCellPainter = new PWCellPainter((AbstractPrintWidget) widget);
                        pwCellPainter.setContext(getExporter().getBasePainter().getPaintContext());
                        pwCellPainter.setPaintPaperInfo(getExporter().getBasePainter().getPaperInfo());
                        viewContainer.addPainter(pwCellPainter);
                        continue;
                    }
                    // Every other printable child goes through the exporter, which picks a
                    // translator by widget type. The child keeps the widget's id.
                    IPainter child = getExporter().translate(widget);
                    child.setId(widget.getId());
                    viewContainer.addPainter(child);
                }
            }
        }
    }

    protected abstract IPainter createViewt(IPrintWidget widget);

    protected abstract void exportSpecial(IPrintWidget widget, IPainter view);


    @SuppressWarnings("unchecked")
    protected void updateChildLocation(int addedX, int addedY, IPainter cellView) {
        if (cellView instanceof Canvas) {
            Canvas cellCanvas = (Canvas) cellView;
            Map<Integer, Object> childrenMap = cellCanvas.getChildrenMap();
            if (childrenMap == null || childrenMap.isEmpty()) {
                return;
            }
            for (Map.Entry<Integer, Object> entry : childrenMap.entrySet()) {
                Object value = entry.getValue();
                if (!(value instanceof List)) {
                    continue;
                }
                List children = (List) value;
                for (Object child : children) {
                    if (!(child instanceof PWCellPainter)) {
                        continue;
                    }
                    PWCellPainter pwCellPainter = (PWCellPainter) child;
                    pwCellPainter.setParentX(addedX);
                    pwCellPainter.setParentY(addedY);
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    protected void updateChildLocationByFunction(IPainter cellView,
                    Function<AbstractPrintWidget, Point> correctPoint) {
        if (cellView instanceof Canvas) {
            Canvas cellCanvas = (Canvas) cellView;
            Map<Integer, Object> childrenMap = cellCanvas.getChildrenMap();
            if (childrenMap == null || childrenMap.isEmpty()) {
                return;
            }
            for (Map.Entry<Integer, Object> entry : childrenMap.entrySet()) {
                Object value = entry.getValue();
                if (!(value instanceof List)) {
                    continue;
                }
                List children = (List) value;
                for (Object child : children) {
                    if (child instanceof Canvas) {
                        Canvas childCanVas = (Canvas) child;
                        updateChildLocationByFunction(childCanVas, correctPoint);
                    }
                    if (!(child instanceof PWCellPainter)) {
                        continue;
                    }
                    PWCellPainter pwCellPainter = (PWCellPainter) child;
                    pwCellPainter.setCorrectPoint(correctPoint);
                }
            }
        }
    }

}
