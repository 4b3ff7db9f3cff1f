// Stands in for org.jbarcode.paint.UPCATextPainter (jbarcode, not served): UPC-A digits, 1 and 1 in the quiet zones,
// 5 + 5 under the halves.
package org.jbarcode.paint;

public class UPCATextPainter extends GroupTextPainter {
    private static final UPCATextPainter INSTANCE = new UPCATextPainter();

    UPCATextPainter() {
        super(1, -8, -1, 5, 10, 45, 5, 50, 85, 1, 96, 103);
    }

    public static TextPainter getInstance() {
        return INSTANCE;
    }
}
