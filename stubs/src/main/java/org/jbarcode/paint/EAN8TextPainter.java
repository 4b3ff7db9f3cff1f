// Stands in for org.jbarcode.paint.EAN8TextPainter (jbarcode, not served): EAN-8 digits, 4 + 4 under the halves.
package org.jbarcode.paint;

public class EAN8TextPainter extends GroupTextPainter {
    private static final EAN8TextPainter INSTANCE = new EAN8TextPainter();

    EAN8TextPainter() {
        super(4, 3, 31, 4, 36, 64);
    }

    public static TextPainter getInstance() {
        return INSTANCE;
    }
}
