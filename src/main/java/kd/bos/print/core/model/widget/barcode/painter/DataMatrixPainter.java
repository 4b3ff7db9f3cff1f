/*
 * Renders a 2D barcode image into a width by height area. The format named by config "barcodeType"
 * is encoded by QRCodeUtils into an in-memory image stream. That image is reloaded and drawn
 * either as a centred square or stretched across the width. Any failure is logged and nothing is
 * drawn.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import com.google.zxing.BarcodeFormat;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.execute.exporter.impl.R1PBarcode_W2V;
import kd.bos.print.core.model.widget.barcode.QRCodeUtils;

public class DataMatrixPainter {

    private static final Log log = LogFactory.getLog(DataMatrixPainter.class);

    public void paint(Graphics g, int width, int height, Map config) {

        // Non-Graphics2D contexts are skipped silently, since GraphicsForBarcode wraps only
        // Graphics2D.
        if (!(g instanceof Graphics2D)) {
            return;
        }
        GraphicsForBarcode g2 = new GraphicsForBarcode((Graphics2D) g);

        try {
            // The config value must exactly match a BarcodeFormat constant name, or valueOf throws
            // and the catch logs it.
            BarcodeFormat format = Enum.valueOf(BarcodeFormat.class, config.get("barcodeType").toString());

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            QRCodeUtils.generateBarcodePicture(os, format, config);

            byte[] bytes = os.toByteArray();

            // The square side is the shorter dimension, e.g. 100x60 gives side 60, x=(100-60)/2=20
            // and y=0.
            boolean widthSmaller = width < height;

            double drawWidth = widthSmaller ? width : height;

            double x, y = 0;
            if (widthSmaller) {
                x = 0;
                // These are int operands, so an odd difference is truncated by half a pixel.
                y = (height - width) / 2;
            } else {
                x = ((width - height) / 2);
                y = 0;
            }

            Image image = R1PBarcode_W2V.loadImage(bytes);

            if (format == BarcodeFormat.DATA_MATRIX) {
                g2.drawImage(image, x, y, drawWidth, drawWidth, null);
            } else {
                // Other formats ignore the centred offsets and use a 2px side margin and 5px top
                // offset, with height still limited to the shorter side.
                g2.drawImage(image, 2, 5, width - 4, drawWidth, null);
            }
        } catch (Exception e) {
            log.error(e);
        }
    }
}
