/*
 * Builds barcode images with the JBarcode library by mapping a lowercase type name to an encoder,
 * a bar painter and a text painter. generateBarcodePicture takes its options from a map and
 * returns the image as PNG bytes. paint takes its options from a BarcodeContext and draws the
 * image onto that context's graphics. In both, a null or empty type means code128, and an unknown
 * name throws KDException. rotateImage stands apart: it rotates any image into a canvas enlarged
 * to hold the whole turned image.
 */
package kd.bos.print.core.model.widget.barcode;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.model.widget.barcode.painter.BarcodeContext;
import kd.bos.print.core.model.widget.barcode.painter.GraphicsForBarcode;

import org.jbarcode.JBarcode;
import org.jbarcode.encode.CodabarEncoder;
import org.jbarcode.encode.Code11Encoder;
import org.jbarcode.encode.Code128Encoder;
import org.jbarcode.encode.Code39Encoder;
import org.jbarcode.encode.Code39ExtEncoder;
import org.jbarcode.encode.Code93Encoder;
import org.jbarcode.encode.Code93ExtEncoder;
import org.jbarcode.encode.EAN13Encoder;
import org.jbarcode.encode.EAN8Encoder;
import org.jbarcode.encode.Interleaved2of5Encoder;
import org.jbarcode.encode.InvalidAtributeException;
import org.jbarcode.encode.MSIPlesseyEncoder;
import org.jbarcode.encode.PostNetEncoder;
import org.jbarcode.encode.Standard2of5Encoder;
import org.jbarcode.encode.UPCAEncoder;
import org.jbarcode.encode.UPCEEncoder;
import org.jbarcode.paint.BaseLineTextPainter;
import org.jbarcode.paint.EAN13TextPainter;
import org.jbarcode.paint.EAN8TextPainter;
import org.jbarcode.paint.HeightCodedPainter;
import org.jbarcode.paint.UPCATextPainter;
import org.jbarcode.paint.UPCETextPainter;
import org.jbarcode.paint.WideRatioCodedPainter;
import org.jbarcode.paint.WidthCodedPainter;
import org.jbarcode.util.ImageUtil;

/**
 * 条码生成类
 */
public class BarCodeGeneraterUtil {

    private static final Log log = LogFactory.getLog(BarCodeGeneraterUtil.class);

    /**
     * Config key for the bar height; its value may be any object whose toString parses as a
     * double.
     */
    private static final String BAR_HEIGHT = "barHeight";

    /**
     * Type names are compared with case-sensitive equals, so "CODE128" or " code128" falls through
     * to the unsupported-type exception.
     */
    private static String CODE128 = "code128";

    private static String CODE39 = "code39";

    private static String CODE11 = "code11";

    private static String CODE39EXT = "code39-ext";

    private static String CODE93 = "code93";

    private static String CODE93EXT = "code93-ext";

    private static String EAN13 = "ean-13";

    private static String EAN8 = "ean-8";

    private static String CODABAR = "codabar";

    private static String Interleaved2of5 = "itf";

    private static String MSI = "msi";

    private static String POSTNET = "postnet";

    private static String Standard2of5 = "standard2of5";

    private static String UPCA = "upc-a";

    private static String UPCE = "upc-e";

    /**
     * @param barcode        编码
     * @param type           条码类型，如 code128、code39、ean-13 等，为空时默认 code128
     * @param config         showText,dpi,barHeight
     * @return 生成的png图片字节码
     * @throws InvalidAtributeException
     * @throws IOException
     */
    public static byte[] generateBarcodePicture(String barcode, String type, Map<String, Object> config)
            throws InvalidAtributeException, IOException {
        // Only null or "" selects the default; a whitespace-only type is not trimmed and ends in
        // the unsupported-type exception.
        if (type == null || "".equals(type)) {
            type = CODE128;
        }
        // Every branch below either assigns this or throws, so the configuration steps after the
        // chain never see null.
        JBarcode jBarcode = null;
        if (type.equals(CODE128)) {
            jBarcode = new JBarcode(Code128Encoder.getInstance(), WidthCodedPainter.getInstance(),
                    CustomTextPainter.getInstance());
            jBarcode.setShowCheckDigit(false);
            // Only code128 gets an explicit X dimension here; every other type keeps JBarcode's
            // default, and paint sets none even for code128.
            jBarcode.setXDimension(0.3);
        } else if (type.equals(CODE39)) {
            jBarcode = new JBarcode(Code39Encoder.getInstance(), WideRatioCodedPainter.getInstance(), CustomTextPainter.getInstance());
            // Code39 and code39-ext turn the check digit off here, while paint leaves the library
            // default for them.
            jBarcode.setCheckDigit(false);
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE39EXT)) {
            jBarcode = new JBarcode(Code39ExtEncoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    CustomTextPainter.getInstance());
            jBarcode.setCheckDigit(false);
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE93)) {
            jBarcode = new JBarcode(Code93Encoder.getInstance(), WidthCodedPainter.getInstance(), CustomTextPainter.getInstance());
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE93EXT)) {
            jBarcode = new JBarcode(Code93ExtEncoder.getInstance(), WidthCodedPainter.getInstance(),
                    CustomTextPainter.getInstance());
            // Code93-ext always encodes a check digit but keeps it out of the printed text.
            jBarcode.setCheckDigit(true);
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE11)) {
            jBarcode = new JBarcode(Code11Encoder.getInstance(), WidthCodedPainter.getInstance(), CustomTextPainter.getInstance());
            // Code11 forces text and check digit to show, but a showText entry in config replaces
            // the text setting further down.
            jBarcode.setShowText(true);
            jBarcode.setCheckDigit(true);
            jBarcode.setShowCheckDigit(true);
        } else if (type.equals(EAN13)) {
            jBarcode = new JBarcode(EAN13Encoder.getInstance(), WidthCodedPainter.getInstance(), EAN13TextPainter.getInstance());
            // A 13-character EAN-13 input is taken as already carrying its check digit, so none is
            // added; a 12-character input keeps the library default. A null barcode fails here
            // with NullPointerException.
            if (barcode.length() == 13) {
                jBarcode.setCheckDigit(false);
            }
        } else if (type.equals(EAN8)) {
            jBarcode = new JBarcode(EAN8Encoder.getInstance(), WidthCodedPainter.getInstance(), EAN8TextPainter.getInstance());
        } else if (type.equals(CODABAR)) {
            jBarcode = new JBarcode(CodabarEncoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(Interleaved2of5)) {
            jBarcode = new JBarcode(Interleaved2of5Encoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(MSI)) {
            jBarcode = new JBarcode(MSIPlesseyEncoder.getInstance(), WidthCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(POSTNET)) {
            jBarcode = new JBarcode(PostNetEncoder.getInstance(), HeightCodedPainter.getInstance(), BaseLineTextPainter.getInstance());
        } else if (type.equals(Standard2of5)) {
            jBarcode = new JBarcode(Standard2of5Encoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(UPCA)) {
            jBarcode = new JBarcode(UPCAEncoder.getInstance(), WidthCodedPainter.getInstance(), UPCATextPainter.getInstance());
        } else if (type.equals(UPCE)) {
            jBarcode = new JBarcode(UPCEEncoder.getInstance(), WidthCodedPainter.getInstance(), UPCETextPainter.getInstance());
        } else {
            // The message is looked up through ResManager under key BarCodeGeneraterUtil_0, so its
            // wording comes from the resource bundle.
            throw new KDException(new ErrorCode("print-exception",
                    ResManager.loadKDString("不支持的条形码类型。", "BarCodeGeneraterUtil_0", "bos-print-core", new Object[0])));
        }
        // config must not be null. When showText is present, its value must be a Boolean for the
        // cast to work, and the bar height is reset to 2.0; a non-zero barHeight entry below
        // replaces that.
        if (config.get("showText") != null) {
            boolean isShwoText = (boolean) config.get("showText");
            jBarcode.setShowText(isShwoText);
            jBarcode.setBarHeight(2.0);
        }
        BufferedImage barcodeImage = null;
        // Default resolution when config gives no dpi; it is only written into the PNG and does
        // not change how the bars are laid out.
        int dpi = 150;
        if (StringUtils.isNotBlank(config.get("dpi"))) {
            // The cast unboxes through Integer, so a dpi given as the String "300" or as a Double
            // throws ClassCastException.
            dpi = (int) config.get("dpi");
        }
        if (config.get(BAR_HEIGHT) != null && !"".equals(config.get(BAR_HEIGHT).toString().trim())) {
            // Text such as "12.5" parses to 12.5, while non-numeric text throws
            // NumberFormatException. A value of 0 is ignored, leaving 2.0 when showText was set or
            // else the library default.
            double height = Double.parseDouble(config.get(BAR_HEIGHT).toString());
            if(height != (double)0){
                jBarcode.setBarHeight(height);
            }
        }

        barcodeImage = jBarcode.createBarcode(barcode);
        // The same dpi goes to both the horizontal and the vertical resolution passed to
        // ImageUtil.encode.
        byte[] result = ImageUtil.encode(barcodeImage, "png", dpi,dpi);
        barcodeImage.getGraphics().dispose();
        return result;
    }

    // 旋转图片
    public static BufferedImage rotateImage(final BufferedImage source, final int degree) {
        // Example: for w=100, h=40 and degree=30, sin=0.5 and cos≈0.866, so
        // newW=round(86.6+20)=107 and newH=round(34.6+50)=85. At 90 degrees the size simply swaps
        // to 40×100.
        int w = source.getWidth();
        int h = source.getHeight();
        // The Transparency constants OPAQUE=1, BITMASK=2 and TRANSLUCENT=3 are used directly as
        // the BufferedImage type, where 1, 2 and 3 are TYPE_INT_RGB, TYPE_INT_ARGB and
        // TYPE_INT_ARGB_PRE.
        int type = source.getColorModel().getTransparency();
        double radians = Math.toRadians(degree);
        // Taking absolute values keeps the bounding-box size correct for negative angles and for
        // angles in any quadrant.
        double sin = Math.abs(Math.sin(radians));
        double cos = Math.abs(Math.cos(radians));
        int newW = (int) Math.round(w * cos + h * sin);
        int newH = (int) Math.round(h * cos + w * sin);
        BufferedImage rotated = new BufferedImage(newW, newH, type);
        Graphics2D graphics = rotated.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The translate comes before the rotate so the source centre lands at the canvas centre.
        // Rotating about (w/2, h/2) then turns the image in place without cutting off any corner.
        graphics.translate((newW - w) / 2.0, (newH - h) / 2.0);
        graphics.rotate(radians, w / 2.0, h / 2.0);
        graphics.drawImage(source, 0, 0, null);
        graphics.dispose();
        return rotated;
    }

    /**
     * Unlike generateBarcodePicture, it always takes the text flag and bar height from the
     * context, sets no X dimension and no dpi, and returns nothing. It draws at the origin and
     * then disposes the context's graphics.
     */
    public static void paint(BarcodeContext barcodeContext) throws InvalidAtributeException {
        String type = barcodeContext.getBarcodeType();
        if (type == null || "".equals(type)) {
            type = CODE128;
        }
        String barcode = barcodeContext.getText();
        JBarcode jBarcode = null;
        if (type.equals(CODE128)) {
            // Code128 here only hides the check digit; no X dimension is set, so bar widths follow
            // the library default.
            jBarcode = new JBarcode(Code128Encoder.getInstance(), WidthCodedPainter.getInstance(), CustomTextPainter.getInstance());
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE39)) {
            jBarcode = new JBarcode(Code39Encoder.getInstance(), WideRatioCodedPainter.getInstance(), CustomTextPainter.getInstance());
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE39EXT)) {
            jBarcode = new JBarcode(Code39ExtEncoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    CustomTextPainter.getInstance());
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE93)) {
            jBarcode = new JBarcode(Code93Encoder.getInstance(), WidthCodedPainter.getInstance(), CustomTextPainter.getInstance());
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE93EXT)) {
            jBarcode = new JBarcode(Code93ExtEncoder.getInstance(), WidthCodedPainter.getInstance(),
                    CustomTextPainter.getInstance());
            jBarcode.setCheckDigit(true);
            jBarcode.setShowCheckDigit(false);
        } else if (type.equals(CODE11)) {
            jBarcode = new JBarcode(Code11Encoder.getInstance(), WidthCodedPainter.getInstance(), CustomTextPainter.getInstance());
            // The text setting forced here is always replaced below by the context's isShowText
            // value.
            jBarcode.setShowText(true);
            jBarcode.setCheckDigit(true);
            jBarcode.setShowCheckDigit(true);
        } else if (type.equals(EAN13)) {
            jBarcode = new JBarcode(EAN13Encoder.getInstance(), WidthCodedPainter.getInstance(), EAN13TextPainter.getInstance());
            // Same rule as in generateBarcodePicture: a 13-character text is treated as already
            // holding its check digit. A null text from the context throws NullPointerException
            // here.
            if (barcode.length() == 13) {
                jBarcode.setCheckDigit(false);
            }
        } else if (type.equals(EAN8)) {
            jBarcode = new JBarcode(EAN8Encoder.getInstance(), WidthCodedPainter.getInstance(), EAN8TextPainter.getInstance());
        } else if (type.equals(CODABAR)) {
            jBarcode = new JBarcode(CodabarEncoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(Interleaved2of5)) {
            jBarcode = new JBarcode(Interleaved2of5Encoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(MSI)) {
            jBarcode = new JBarcode(MSIPlesseyEncoder.getInstance(), WidthCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(POSTNET)) {
            jBarcode = new JBarcode(PostNetEncoder.getInstance(), HeightCodedPainter.getInstance(), BaseLineTextPainter.getInstance());
        } else if (type.equals(Standard2of5)) {
            jBarcode = new JBarcode(Standard2of5Encoder.getInstance(), WideRatioCodedPainter.getInstance(),
                    BaseLineTextPainter.getInstance());
        } else if (type.equals(UPCA)) {
            jBarcode = new JBarcode(UPCAEncoder.getInstance(), WidthCodedPainter.getInstance(), UPCATextPainter.getInstance());
        } else if (type.equals(UPCE)) {
            jBarcode = new JBarcode(UPCEEncoder.getInstance(), WidthCodedPainter.getInstance(), UPCETextPainter.getInstance());
        } else {
            throw new KDException(new ErrorCode("print-exception",
                    ResManager.loadKDString("不支持的条形码类型。", "BarCodeGeneraterUtil_0", "bos-print-core", new Object[0])));
        }
        boolean isShwoText = barcodeContext.isShowText();
        jBarcode.setShowText(isShwoText);

        // The height is passed on unchecked. Unlike the config path, a zero here is not skipped.
        double height = barcodeContext.getBarZoneHeight();

        jBarcode.setBarHeight(height);

        BufferedImage barcodeImage = jBarcode.createBarcode(barcode);
        GraphicsForBarcode g = barcodeContext.getGraphics();
        // The image is drawn at (0, 0) with no scaling here, so where it lands depends on the
        // state the context gave its graphics.
        g.drawImage(barcodeImage, 0, 0, null);
        // The context's graphics is disposed right after this single drawImage call.
        g.dispose();
    }

}
