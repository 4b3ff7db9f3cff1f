/*
 * Callback that paints using only the state held in a BarcodeContext.
 */
package kd.bos.print.core.model.widget.barcode.painter;

@FunctionalInterface
public interface TextPainter {
	void paint(BarcodeContext barcodeContext);
}
