// Shared part of the org.jbarcode text painter stand-ins (jbarcode, not served): clears a top strip and, under each
// group of characters, a bottom strip, then draws the group centred there.
package org.jbarcode.paint;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class GroupTextPainter implements TextPainter {
    /**
     * Triples: character count, first and end module (counted from the symbol's start, after its 10-module quiet
     * zone). None: the whole text centred on the whole width. The last group takes what is left of the text.
     */
    private final int[] groups;

    GroupTextPainter(int... groups) {
        this.groups = groups;
    }

    public void paintText(BufferedImage image, String text, int barWidth) {
        int width = image.getWidth(), height = image.getHeight();
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(12, 8 * barWidth)));
        FontMetrics fm = g.getFontMetrics();
        int fh = fm.getAscent() + fm.getDescent();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height / 20);
        int[] gs = groups.length > 0 ? groups : new int[] {0, 0, 0};
        for (int i = 0, start = 0; i < gs.length && start < text.length(); i += 3) {
            int end = i + 3 < gs.length ? Math.min(text.length(), start + gs[i]) : text.length();
            String part = text.substring(start, end);
            int x0 = groups.length > 0 ? (10 + gs[i + 1]) * barWidth : 0;
            int x1 = groups.length > 0 ? (10 + gs[i + 2]) * barWidth : width;
            g.setColor(Color.WHITE);
            g.fillRect(x0, height - fh, x1 - x0, fh);
            g.setColor(Color.BLACK);
            g.drawString(part, (x0 + x1 - fm.stringWidth(part)) / 2, height - fm.getDescent());
            start = end;
        }
        g.dispose();
    }
}
