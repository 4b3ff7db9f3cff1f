// Stands in for org.jbarcode.paint.BarcodePainter (jbarcode, not served): paints bars into a new image.
package org.jbarcode.paint;

import java.awt.image.BufferedImage;

import org.jbarcode.encode.BarSet;

public interface BarcodePainter {
    /** Bars at moduleWidth pixels a module and barHeight pixels high; wide elements are moduleWidth * wideRatio. */
    BufferedImage paint(BarSet[] bars, int moduleWidth, int barHeight, double wideRatio);
}
