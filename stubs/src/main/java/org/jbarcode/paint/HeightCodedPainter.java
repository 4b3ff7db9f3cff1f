// Stands in for org.jbarcode.paint.HeightCodedPainter (jbarcode, not served): one bar a bit, each followed by a gap
// as wide; 1 = full height, 0 = lower half.
package org.jbarcode.paint;

import java.awt.Graphics2D;

public class HeightCodedPainter extends AbstractBarPainter {
    private static final HeightCodedPainter INSTANCE = new HeightCodedPainter();

    public static BarcodePainter getInstance() {
        return INSTANCE;
    }

    int draw(Graphics2D g, CharSequence bits, int w, int h, double wideRatio) {
        for (int i = 0; g != null && i < bits.length(); i++) {
            int top = bits.charAt(i) == '1' ? 0 : h / 2;
            g.fillRect(2 * i * w, top, w, h - top);
        }
        return 2 * w * bits.length() - w;
    }
}
