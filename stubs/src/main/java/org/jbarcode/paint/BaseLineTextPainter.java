// Stands in for org.jbarcode.paint.BaseLineTextPainter (jbarcode, not served): the text centred under the bars.
package org.jbarcode.paint;

public class BaseLineTextPainter extends GroupTextPainter {
    private static final BaseLineTextPainter INSTANCE = new BaseLineTextPainter();

    BaseLineTextPainter() {
        super();
    }

    public static TextPainter getInstance() {
        return INSTANCE;
    }
}
