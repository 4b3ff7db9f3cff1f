/*
 * Paints one widget by translating it into a UI component through the widget-to-view exporter,
 * which receives this painter as its paper painter, and then drawing that component at the
 * component's own position.
 */
package kd.bos.print.core.execute.render.painter.pwpainer.view;

import java.awt.Graphics;
import java.awt.Graphics2D;

import kd.bos.print.core.execute.ExecuteWorkFactory;
import kd.bos.print.core.execute.render.painter.BasePWPainter;
import kd.bos.print.core.model.ui.component.IPainter;
import kd.bos.print.core.model.ui.component.PainterInfo;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

/**
 * Description: 页面上控件的绘制（在页码和绘制widget一样）
 */
public class ViewWidgetPainter extends BasePWPainter<AbstractPrintWidget> {

    /**
     * One PainterInfo is shared by all instances and every paint call.
     */
    private static PainterInfo painterInfo;

    static {
        painterInfo = new PainterInfo();
    }

    public ViewWidgetPainter() {
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        AbstractPrintWidget widget = getPaintObj();
        IPainter iPainter = ExecuteWorkFactory.get().getW2VExporter().setPaperPainter(this).translate(widget);
        // Widgets the exporter translates to null are not drawn.
        if(iPainter == null) {
            return;
        }
        iPainter.beforePainting();
        float x = iPainter.getX();
        float y = iPainter.getY();

        g2d.translate(x, y);
        iPainter.painting(g2d, painterInfo);
        // Undoes the shift so the caller's origin is unchanged for later drawing on the same
        // Graphics.
        g2d.translate(-x, -y);
    }
}
