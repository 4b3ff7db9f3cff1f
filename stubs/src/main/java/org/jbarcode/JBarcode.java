// Stands in for org.jbarcode.JBarcode (jbarcode, not served): encoder + bar painter + text painter, sizes in mm
// drawn at 150 pixels an inch.
package org.jbarcode;

import java.awt.image.BufferedImage;

import org.jbarcode.encode.BarcodeEncoder;
import org.jbarcode.encode.InvalidAtributeException;
import org.jbarcode.paint.BarcodePainter;
import org.jbarcode.paint.TextPainter;

public class JBarcode {
    private static final double DPI = 150;

    private final BarcodeEncoder encoder;
    private final BarcodePainter painter;
    private final TextPainter textPainter;
    private boolean checkDigit = true;
    private boolean showCheckDigit = true;
    private boolean showText = true;
    private double xDimension = 0.3;
    private double barHeight = 15;
    private double wideRatio = 3;

    public JBarcode(BarcodeEncoder encoder, BarcodePainter painter, TextPainter textPainter) {
        this.encoder = encoder;
        this.painter = painter;
        this.textPainter = textPainter;
    }

    public void setCheckDigit(boolean checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setShowCheckDigit(boolean showCheckDigit) {
        this.showCheckDigit = showCheckDigit;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /** Module width in mm. */
    public void setXDimension(double mm) throws InvalidAtributeException {
        if (!(mm > 0)) {
            throw new InvalidAtributeException("x dimension must be positive: " + mm);
        }
        xDimension = mm;
    }

    /** Bar height in mm, the text below it. */
    public void setBarHeight(double mm) {
        barHeight = mm;
    }

    public BufferedImage createBarcode(String code) throws InvalidAtributeException {
        String check = checkDigit ? encoder.computeCheckSum(code) : "";
        int w = pixels(xDimension), h = pixels(barHeight) + (showText ? Math.max(18, 10 * w) : 0);
        BufferedImage image = painter.paint(encoder.encode(code + check), w, h, wideRatio);
        if (showText && textPainter != null) {
            textPainter.paintText(image, showCheckDigit ? code + check : code, w);
        }
        return image;
    }

    private static int pixels(double mm) {
        return Math.max(1, (int) Math.round(mm * DPI / 25.4));
    }
}
