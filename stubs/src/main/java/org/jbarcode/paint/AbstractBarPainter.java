// Shared part of the org.jbarcode bar painter stand-ins (jbarcode, not served): a white image, black bars.
package org.jbarcode.paint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jbarcode.encode.BarSet;

abstract class AbstractBarPainter implements BarcodePainter {
    public BufferedImage paint(BarSet[] bars, int w, int h, double wideRatio) {
        StringBuilder bits = new StringBuilder();
        for (BarSet bar : bars) {
            for (int i = 0; i < bar.length(); i++) {
                bits.append(bar.get(i) ? '1' : '0');
            }
        }
        BufferedImage image = new BufferedImage(Math.max(1, draw(null, bits, w, h, wideRatio)), Math.max(1, h),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        draw(g, bits, w, h, wideRatio);
        g.dispose();
        return image;
    }

    /** Draws the bars with g (when not null) and returns the image width. */
    abstract int draw(Graphics2D g, CharSequence bits, int w, int h, double wideRatio);
}
