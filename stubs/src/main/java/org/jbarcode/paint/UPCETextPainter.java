// Stands in for org.jbarcode.paint.UPCETextPainter (jbarcode, not served): UPC-E digits, 1 and 1 in the quiet zones,
// 6 under the bars.
package org.jbarcode.paint;

public class UPCETextPainter extends GroupTextPainter {
    private static final UPCETextPainter INSTANCE = new UPCETextPainter();

    UPCETextPainter() {
        super(1, -8, -1, 6, 3, 45, 1, 52, 59);
    }

    public static TextPainter getInstance() {
        return INSTANCE;
    }
}
