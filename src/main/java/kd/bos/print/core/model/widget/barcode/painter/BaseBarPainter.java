/*
 * Wraps each bar paint so a subclass's doPaint runs with antialiasing off. The previous hint is
 * restored in a finally block, even if doPaint throws.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.awt.RenderingHints;

public abstract class BaseBarPainter implements BarPainter {

    @Override
    public void paint(BarcodeContext barcodeContext) {
        GraphicsForBarcode g = barcodeContext.getGraphics();

        Object originalAntialiasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        try {
            // 关闭抗锯齿
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            doPaint(barcodeContext);
        } finally {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalAntialiasing);
        }
    }

    public abstract void doPaint(BarcodeContext barcodeContext);
}
