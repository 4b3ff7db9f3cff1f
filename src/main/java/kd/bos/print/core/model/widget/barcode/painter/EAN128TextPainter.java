/*
 * Paints EAN128 text exactly as AdjustBaseLineTextPainter does, adding nothing of its own.
 */
package kd.bos.print.core.model.widget.barcode.painter;

public class EAN128TextPainter extends AdjustBaseLineTextPainter {

}
