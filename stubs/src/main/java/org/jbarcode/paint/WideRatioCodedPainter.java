// Stands in for org.jbarcode.paint.WideRatioCodedPainter (jbarcode, not served): bits alternate bar and space,
// starting with a bar; 1 = wide (moduleWidth * wideRatio), 0 = narrow; 10-module quiet zones.
package org.jbarcode.paint;

import java.awt.Graphics2D;

public class WideRatioCodedPainter extends AbstractBarPainter {
    private static final WideRatioCodedPainter INSTANCE = new WideRatioCodedPainter();

    public static BarcodePainter getInstance() {
        return INSTANCE;
    }

    int draw(Graphics2D g, CharSequence bits, int w, int h, double wideRatio) {
        int x = 10 * w;
        for (int i = 0; i < bits.length(); i++) {
            int d = bits.charAt(i) == '1' ? (int) Math.round(w * wideRatio) : w;
            if (g != null && i % 2 == 0) {
                g.fillRect(x, 0, d, h);
            }
            x += d;
        }
        return x + 10 * w;
    }
}
