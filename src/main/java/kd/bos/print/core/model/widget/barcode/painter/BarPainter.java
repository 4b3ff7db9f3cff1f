/*
 * Callback that draws the bars described by a BarcodeContext.
 */
package kd.bos.print.core.model.widget.barcode.painter;

@FunctionalInterface
public interface BarPainter {

    void paint(BarcodeContext barcodeContext);
}
