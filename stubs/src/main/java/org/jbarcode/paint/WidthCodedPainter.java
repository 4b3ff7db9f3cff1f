// Stands in for org.jbarcode.paint.WidthCodedPainter (jbarcode, not served): one bit a module, 1 = black;
// 10-module quiet zones.
package org.jbarcode.paint;

import java.awt.Graphics2D;

public class WidthCodedPainter extends AbstractBarPainter {
    private static final WidthCodedPainter INSTANCE = new WidthCodedPainter();

    public static BarcodePainter getInstance() {
        return INSTANCE;
    }

    int draw(Graphics2D g, CharSequence bits, int w, int h, double wideRatio) {
        for (int i = 0; g != null && i < bits.length(); i++) {
            if (bits.charAt(i) == '1') {
                g.fillRect((10 + i) * w, 0, w, h);
            }
        }
        return (bits.length() + 20) * w;
    }
}
