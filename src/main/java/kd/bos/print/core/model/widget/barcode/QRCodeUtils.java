/*
 * Turns text into a barcode image with ZXing. Each public entry point first writes defaults into
 * the caller's config map in place. It then reads the content, size and format from that map,
 * builds encoder hints and encodes to a BitMatrix. toBufferedImage paints that matrix as black and
 * white pixels, cropped to the drawn area when it can be. One overload returns the image; the
 * other writes it to a stream in the image format named by the suffix key, logging failures
 * instead of throwing them.
 */
package kd.bos.print.core.model.widget.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class QRCodeUtils {

    /**
     * Throws, so the class is used only through its static methods.
     */
    private QRCodeUtils(){throw new IllegalStateException("Utility class");}

    private static final String BARCODE = "barcode";

    private static final String SUFFIX = "suffix";

    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";

    private static final Log logger = LogFactory.getLog(QRCodeUtils.class);

    private static final int FRONT = 0xff000000;// 设置二维码中前景颜色是黑色

    private static final int BACK = 0xffffffff;// 设置二维码中后景颜色是白色

    private static final int MARGIN = 0;// 设置默认白边的大小

    /**
     * Used by checkConfigData when the configured content is null or empty.
     */
    private static final String DEFAULT_CODE = "example";

    private static final String DEFAULT_SUFFIX = "png";

    /**
     * Substituted only when the configured value parses to exactly 0; negative values pass through
     * unchanged.
     */
    private static final int DEFAULT_HEIGHT = 20;

    private static final int DEFAULT_WIDTH = 20;

    /**
     * 传输过来的Map对象需要包含Key为：“barcode”“height”“width”“suffix”
     *
     * @param barcodeFormat 条码类型
     * @param config 条码参数
     * @return java.awt.image.BufferedImage 二维码生成后的图片对象
     */
    public static BufferedImage generateBarcodePicture(BarcodeFormat barcodeFormat, final Map<String, Object> config) throws KDException {
        // Runs first because it writes defaults into this same map, which the reads below rely on;
        // the caller's map keeps those changes.
        checkConfigData(config);
        String barcode = (String) config.get(BARCODE);
        String suffix = (String) config.get(SUFFIX);
        // Accepts any value whose toString parses as an int, for example Integer 80 or String
        // "80"; a non-numeric value throws NumberFormatException.
        int height = Integer.parseInt(config.get(HEIGHT).toString());
        int width = Integer.parseInt(config.get(WIDTH).toString());
        Object level = config.get("errorCorrectionLevel");
        // With no level given, PDF_417 defaults to "auto" and every other format to "L".
        if (ObjectUtils.isEmpty(level)) {
            if(!"PDF_417".equalsIgnoreCase(barcodeFormat.name())){
                level = "L";
            }else{
                level ="auto";
            }
        }
        Map<EncodeHintType, Object> hints = new HashMap<>(4);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, MARGIN);
        // An "auto" level, whether defaulted or passed in and in any letter case, leaves the
        // error-correction hint unset so the writer picks its own.
        if (!"auto".equalsIgnoreCase(level.toString())) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix bitMatrix = null;
        try {
            // MARGIN 0 asks the writer for no quiet zone; on a WriterException bitMatrix stays
            // null, and toBufferedImage then returns null.
            bitMatrix = new MultiFormatWriter().encode(barcode, barcodeFormat, width, height, hints);
        } catch (WriterException e) {
            logger.warn("bitMatrix encode fail!");
        }
        BufferedImage img = QRCodeUtils.toBufferedImage(bitMatrix);
        return img;
    }

    /**
     * 传输过来的Map对象需要包含Key为：“barcode”“height”“width”“suffix”
     *
     * @param os 图片输出流
     * @param barcodeFormat 条码类型
     * @param config 条码参数
     */
    public static void generateBarcodePicture(OutputStream os, BarcodeFormat barcodeFormat, final Map<String, Object> config) throws KDException {
        // Uses the same normalisation and encoding steps as the image-returning overload.
        checkConfigData(config);
        String barcode = (String) config.get(BARCODE);
        String suffix = (String) config.get(SUFFIX);
        int height = Integer.parseInt(config.get(HEIGHT).toString());
        int width = Integer.parseInt(config.get(WIDTH).toString());
        Object level = config.get("errorCorrectionLevel");
        if (ObjectUtils.isEmpty(level)) {
            if(!"PDF_417".equalsIgnoreCase(barcodeFormat.name())){
                level = "L";
            }else{
                level ="auto";
            }
        }
        Map<EncodeHintType, Object> hints = new HashMap<>(4);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, MARGIN);
        if (!"auto".equalsIgnoreCase(level.toString())) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new MultiFormatWriter().encode(barcode, barcodeFormat, width, height, hints);
        } catch (WriterException e) {
            logger.warn("bitMatrix encode fail!");
        }
        BufferedImage img = QRCodeUtils.toBufferedImage(bitMatrix);
        try {
            // suffix is the ImageIO format name, "png" by default; an IOException is logged, not
            // rethrown.
            ImageIO.write(img, suffix, os);
        } catch (IOException e) {
            logger.error("ImageIO write fail!");
        } finally {
            if (img != null) {
                // Releases a graphics context taken from the image once writing ends.
                img.getGraphics().dispose();
            }
        }
    }

    public static BufferedImage toBufferedImage(BitMatrix matrix) {
        // A null matrix, as left by a failed encode, yields a null image.
        if (matrix == null) {
            return null;
        }
        //数据去白边
        BufferedImage image = null;
        try {
            // rec holds left, top, width and height of the set modules. For {4, 4, 21, 21} the
            // image is 22 by 22 and reads columns and rows 4 to 25. If that extra column or row
            // lies outside the matrix, get throws and the catch below is used.
            int[] rec = matrix.getEnclosingRectangle();

            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;

            image = new BufferedImage(resWidth, resHeight,
                    BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (matrix.get(i + rec[0], j + rec[1])) {
                        image.setRGB(i, j, FRONT);
                    } else {
                        image.setRGB(i, j, BACK);
                    }
                }
            }
        } catch (Exception e) {
            // The fallback also covers an all-white matrix, where there is no enclosing rectangle
            // to read: it draws the whole matrix, margins included, at full size.
            logger.warn("二维码去白边异常" + e.getMessage() + Arrays.toString(e.getStackTrace()));
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? FRONT : BACK);
                }
            }
        }
        return image;
    }


    /**
     * Fills config in place: an empty barcode becomes "example", an empty suffix "png", and a
     * height or width of 0 becomes 20, so width "0" is stored back as Integer 20. Both size keys
     * must be present, since their toString is called, and both are always stored back as Integer.
     */
    private static void checkConfigData(final Map<String, Object> config) {
        String barcode = (String) config.get(BARCODE);
        if (StringUtils.isEmpty(barcode)) {
            config.put(BARCODE, DEFAULT_CODE);
        }
        String suffix = (String) config.get(SUFFIX);
        if (StringUtils.isEmpty(suffix)) {
            config.put(SUFFIX, DEFAULT_SUFFIX);
        }
        int height = Integer.parseInt(config.get(HEIGHT).toString());
        config.put(HEIGHT, height == 0 ? DEFAULT_HEIGHT : height);
        int width = Integer.parseInt(config.get(WIDTH).toString());
        config.put(WIDTH, width == 0 ? DEFAULT_WIDTH : width);
    }
}
