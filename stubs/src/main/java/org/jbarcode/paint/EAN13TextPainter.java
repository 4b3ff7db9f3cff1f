// Stands in for org.jbarcode.paint.EAN13TextPainter (jbarcode, not served): EAN-13 digits, 1 in the left quiet zone,
// 6 + 6 under the halves.
package org.jbarcode.paint;

public class EAN13TextPainter extends GroupTextPainter {
    private static final EAN13TextPainter INSTANCE = new EAN13TextPainter();

    EAN13TextPainter() {
        super(1, -8, -1, 6, 3, 45, 6, 50, 92);
    }

    public static TextPainter getInstance() {
        return INSTANCE;
    }
}
