// Stands in for org.jbarcode.paint.TextPainter (jbarcode, not served): draws the human-readable text on a barcode.
package org.jbarcode.paint;

import java.awt.image.BufferedImage;

public interface TextPainter {
    void paintText(BufferedImage image, String text, int barWidth);
}
