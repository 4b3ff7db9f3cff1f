/*
 * Builds raw byte sequences for printer positioning commands and renders print content into
 * bitmaps scaled to a printer resolution. Each move and fix method returns a new array that starts
 * with ESC; a parameter wider than a byte is split into a low byte followed by a high byte, and
 * the left and up variants send a negative distance as its 16-bit two's complement. The drawing
 * methods paint through the report painters into a BufferedImage sized length / INC10MM * dpi plus
 * one pixel, logging and returning null if painting throws. isDoubleWidth decides whether a
 * character takes two columns.
 */
package kd.bos.print.core.esc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ctrl.common.KDToolkit;
import kd.bos.print.core.ctrl.print.util.KPrintUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.execute.render.painter.PaintPaperInfo;
import kd.bos.print.core.execute.render.painter.pwpainer.image.ImagePaperPainter;
import kd.bos.print.core.execute.render.painter.pwpainer.view.ViewWidgetPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;

public class EscUtil implements EscPosConst {

    private static final Log log = LogFactory.getLog(EscUtil.class);

    /** 横向移动指定单位 */
    public static byte[] moveXCmd(int motionUnit) {
        // For 300 units this gives nL = 0x2C and nH = 0x01; any bits above the low 16 are dropped.
        int nL = motionUnit & 0xff;
        int nH = (motionUnit & 0xff00) >> 8;
        return new byte[] {ESC, 0x5C, (byte) nL, (byte) nH};
    }

    public static byte[] moveYCmd(int deltaY) {
        // The distance travels in a single byte, so only 0 to 255 is accepted rather than letting
        // the cast wrap.
        if (deltaY < 0 || deltaY > 255) {
            throw new IllegalArgumentException("moveY motionUnit illegal.");
        }
        return new byte[] {ESC, 0x4A, (byte) deltaY};
    }


    /**
     * 向右移动指定单位
     */
    public static byte[] moveRight(int unit) {
        // Built the same way as moveXCmd: ESC, 0x5C, then the low and high byte of the distance.
        byte[] data = new byte[4];
        data[0] = ESC;
        data[1] = 0x5C;
        data[2] = (byte) (unit & 0xFF);
        data[3] = (byte) ((unit & 0xFF00) >> 8);
        return data;
    }

    /**
     * 向左移动指定单位
     */
    public static byte[] moveLeft(int unit) {
        byte[] data = new byte[4];
        data[0] = ESC;
        data[1] = 0x5C;

        // This is -unit as a 16-bit two's complement: unit 10 gives 65526, so nH = 255 and nL =
        // 246, sent as 0xF6 0xFF.
        int nH = (65536 - unit) / 256;
        int nL = 65536 - unit - nH * 256;
        data[2] = (byte) nL;
        data[3] = (byte) nH;

        return data;
    }

    /**
     * 向下移动指定单位
     */
    public static byte[] moveBottom(int unit) {
        // After ESC ( v, the bytes 0x02 0x00 say two parameter bytes follow, and they hold the
        // distance low byte first.
        byte[] data = new byte[7];
        data[0] = ESC;
        data[1] = 0x28;
        data[2] = 0x76;
        data[3] = 0x02;
        data[4] = 0x00;
        data[5] = (byte) (unit & 0xFF);
        data[6] = (byte) ((unit & 0xFF00) >> 8);
        return data;
    }

    /**
     * 向上移动指定单位
     */
    public static byte[] moveTop(int unit) {
        byte[] data = new byte[7];
        data[0] = ESC;
        data[1] = 0x28;
        data[2] = 0x76;
        data[3] = 0x02;
        data[4] = 0x00;

        // Same two's-complement encoding as moveLeft, placed in the last two bytes of the
        // seven-byte ESC ( v form.
        int nH = (65536 - unit) / 256;
        int nL = 65536 - unit - nH * 256;
        data[5] = (byte) nL;
        data[6] = (byte) nH;

        return data;
    }

    /**
     * Takes an absolute position as low byte then high byte, with no negative encoding, unlike the
     * relative moves.
     */
    public static byte[] fixXPosition(int unit) {
        byte[] data = new byte[4];
        data[0] = ESC;
        data[1] = 0x24;
        data[2] = (byte) (unit & 0xFF);
        data[3] = (byte) ((unit & 0xFF00) >> 8);
        return data;
    }

    /**
     * Uses the same seven-byte layout as moveBottom but with 0x56 in place of 0x76, carrying an
     * absolute vertical position.
     */
    public static byte[] fixYPosition(int unit) {
        byte[] data = new byte[7];
        data[0] = ESC;
        data[1] = 0x28;
        data[2] = 0x56;
        data[3] = 0x02;
        data[4] = 0x00;
        data[5] = (byte) (unit & 0xFF);
        data[6] = (byte) ((unit & 0xFF00) >> 8);
        return data;
    }

    /**
     * Paints the page twice: first at print-point resolution over a white background, then scales
     * that bitmap to the requested dpi; needHeightLom sets the height of both passes.
     */
    public static BufferedImage drawImageGroup(ImagePaperPainter imagePainter, final int needHeightLom, int dpi) {
        PaintPaperInfo paperInfo = imagePainter.getPaperInfo();
        R1PrintInfo r1PrintInfo = paperInfo.getR1PrintInfo();
        // Clearing the margins changes the R1PrintInfo owned by the painter's paper info, so the
        // zero margins remain for anything that reads it later.
        r1PrintInfo.setMarginTop(0);
        r1PrintInfo.setMarginBottom(0);
        r1PrintInfo.setMarginLeft(0);
        r1PrintInfo.setMarginRight(0);
        int width = r1PrintInfo.getPaperSize().width;
        // Adding one keeps a size truncated by the int cast from falling short, or reaching zero,
        // which BufferedImage would reject.
        int scaleWidthLom = (int) KPrintUtil.lomToPrintPoint(width) + 1;
        int scaleHeightLom = (int) KPrintUtil.lomToPrintPoint(needHeightLom) + 1;

        try {
            BufferedImage bi = new BufferedImage(scaleWidthLom, scaleHeightLom, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = bi.createGraphics();
            g2d.setClip(0, 0, scaleWidthLom, scaleHeightLom);
            g2d.setColor(Color.white);
            g2d.fillRect(0, 0, scaleWidthLom, scaleHeightLom);

            imagePainter.paint(g2d);
            g2d.dispose();

            // A width of twice INC10MM at 180 dpi gives 2 * 180 + 1 = 361 pixels for the output
            // bitmap.
            scaleWidthLom = (int) (width / INC10MM * dpi) + 1;
            scaleHeightLom = (int) (needHeightLom / INC10MM * dpi) + 1;
            BufferedImage scaleBi = new BufferedImage(scaleWidthLom, scaleHeightLom, BufferedImage.TYPE_INT_RGB);
            Graphics2D scaleG2d = scaleBi.createGraphics();
            scaleG2d.drawImage(bi, 0, 0, scaleWidthLom, scaleHeightLom, null);
            scaleG2d.dispose();
            return scaleBi;
        } catch (Exception ex) {
            // On any exception, including a painter failure, the error is logged and the method
            // ends by returning null, so callers must check for it.
            log.error(ex);
        }
        return null;
    }

    /**
     * 绘制组件到Image
     */
    public static BufferedImage drawWidget(ImagePaperPainter imagePainter, AbstractPrintWidget widget, int dpi) {
        Rectangle rectangle = widget.getRectangle();
        int scaleWidthLom = (int) (rectangle.getWidth() / INC10MM * dpi) + 1;
        int scaleHeightLom = (int) (rectangle.getHeight() / INC10MM * dpi) + 1;

        try {
            // ARGB with no fill leaves the unpainted background transparent, unlike the white RGB
            // page in drawImageGroup.
            BufferedImage scaleBi = new BufferedImage(scaleWidthLom, scaleHeightLom, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = scaleBi.createGraphics();

            ViewWidgetPainter viewWidgetPainter = new ViewWidgetPainter();
            viewWidgetPainter.setPaintContext(imagePainter.getPaintContext());
            viewWidgetPainter.setPaperInfo(imagePainter.getPaperInfo());
            viewWidgetPainter.addPaintObj(widget);
            int currentDpi = KDToolkit.getCurrentDpi();
            // The widget's own rectangle is moved to the origin and rescaled by dpi / currentDpi
            // before painting, so the widget lands at the bitmap's top-left; this change stays on
            // the widget afterwards.
            rectangle.setRect(0d, 0d, (int) (rectangle.getWidth() / currentDpi * dpi), (int) (rectangle.getHeight() / currentDpi * dpi));
            viewWidgetPainter.paint(g2d);
            g2d.dispose();

            return scaleBi;
        } catch (Exception ex) {
            log.error(ex);
        }
        return null;
    }

    /**
     * 判断是否为双字节字符
     *
     * @return 是否为双字节字符
     */
    public static boolean isDoubleWidth(char ch) {
        // CJK unified ideographs and half-width and full-width forms are accepted at once without
        // encoding anything.
        if (ch >= 0x4E00 && ch <= 0x9FA5) {
            return true;
        }
        if (ch >= 0xFF00 && ch <= 0xFFEF) {
            return true;
        }
        try {
            // Otherwise the character counts as double width when GBK encodes it in two bytes: 'A'
            // gives one byte and returns false, and if GBK is unsupported the answer is false.
            return String.valueOf(ch).getBytes(CN_CHARSET).length == 2;
        } catch (UnsupportedEncodingException ex) {
            return false;
        }
    }
}
