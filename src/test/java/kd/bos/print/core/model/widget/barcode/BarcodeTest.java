/*
 * Paints each supported symbology with BarcodeUtils or BarCodeGeneraterUtil and reads the picture
 * back with ZXing, comparing the decoded text with what a scanner should report. paint draws onto
 * a white 600 by 300 image. read returns the decoded text or throws NotFoundException, which the
 * failure test relies on.
 */
package kd.bos.print.core.model.widget.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jbarcode.encode.InvalidAtributeException;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/** Job 13: the barcodes and QR codes the engine paints can be read back. */
class BarcodeTest {

    @Test
    void paintedSymbolsReadBack() throws Exception {
        // Each row is type, input and expected read-back. The EAN and UPC rows expect one trailing
        // digit added, the ITF row a leading 0 and a trailing digit, and the Codabar row expects
        // the A and B start and stop characters to be absent from the decoded text.
        String[][] cases = {
            {"code128", "SO-2026-001", "SO-2026-001"},
            {"ean-13", "690123456789", "6901234567892"},
            {"ean-8", "1234567", "12345670"},
            {"upc-a", "01234567890", "012345678905"},
            {"code39", "CODE39 TEST", "CODE39 TEST"},
            {"code93", "CODE93", "CODE93"},
            {"codabar", "A40156B", "40156"},
            {"itf", "12345678", "0123456784"},
            {BarcodeUtils.QR, "销售订单 SO-2026-001", "销售订单 SO-2026-001"},
        };
        for (String[] c : cases) {
            // The type doubles as the failure message, so a failing row names its symbology.
            assertEquals(c[2], read(paint(c[0], c[1])), c[0]);
        }
    }

    @Test
    void code128Picture() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // Text under the bars is turned off here and in paint, so only the symbol itself is
        // decoded.
        config.put("showText", false);
        byte[] png = BarCodeGeneraterUtil.generateBarcodePicture("SO-2026-001", "code128", config);
        assertEquals("SO-2026-001", read(ImageIO.read(new ByteArrayInputStream(png))));
    }

    @Test
    void invalidTextIsReported() {
        // A letter in EAN-13 input is expected to give a picture with no readable symbol rather
        // than an exception while painting.
        assertThrows(NotFoundException.class, () -> read(paint("ean-13", "69012345678A")), "a letter draws no EAN-13");
        assertThrows(InvalidAtributeException.class,
                () -> BarCodeGeneraterUtil.generateBarcodePicture("条码", "code128", Collections.emptyMap()));
    }

    private static BufferedImage paint(String type, String text) {
        // A new TYPE_INT_RGB image is black, so it is filled white first to give the reader dark
        // bars on a light ground.
        BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 300);
        Map<String, Object> config = new HashMap<>();
        config.put("barcodeType", type);
        config.put("barcode", text);
        config.put("showText", false);
        BarcodeUtils.paintBarcode(g, 560, 260, config);
        g.dispose();
        return image;
    }

    private static String read(BufferedImage image) throws NotFoundException {
        // TRY_HARDER makes ZXing search the image more thoroughly at the cost of speed.
        Map<DecodeHintType, Object> hints = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))), hints)
                .getText();
    }
}
