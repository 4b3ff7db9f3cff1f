/*
 * Builds a CPCL label program in memory. Each public method appends one or more command lines to a
 * shared byte buffer and returns the builder for chaining, and toBytes or toString read the whole
 * buffer. Nothing checks the order of commands; the caller has to emit the area header first and
 * form or print where the printer expects them.
 */
package kd.bos.print.core.label.cpcl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import kd.bos.print.core.esc.EscPosConst;

/**
 * CPCL 指令构建, 每条指令一行 (CR LF), GBK 编码; 坐标单位为打印点
 */
public class CpclBuilder {

    /**
     * All commands, including text and barcode data, are encoded with this charset.
     */
    private static final Charset GBK = Charset.forName(EscPosConst.CN_CHARSET);

    private static final String HEX = "0123456789ABCDEF";

    /**
     * The only state; it grows with every command and is never reset.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** 标签开始: ! 偏移 横向dpi 纵向dpi 高度 份数, PAGE-WIDTH 宽度 */
    public CpclBuilder createArea(int offset, int dpi, int width, int height, int qty) {
        // The same dpi is written for both the horizontal and vertical resolution.
        return cmd("! " + offset + " " + dpi + " " + dpi + " " + height + " " + qty).cmd("PAGE-WIDTH " + width);
    }

    public CpclBuilder form() {
        return cmd("FORM");
    }

    public CpclBuilder print() {
        return cmd("PRINT");
    }

    public CpclBuilder line(int x0, int y0, int x1, int y1, int width) {
        return cmd("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
    }

    /** EG 宽(字节) 高 x y 十六进制点阵, 1 为黑 */
    public CpclBuilder imageEG(int x, int y, BufferedImage image) {
        // Rows are padded to whole bytes, e.g. a width of 10 pixels gives (10 + 7) / 8 = 2 bytes
        // per row.
        int wb = (image.getWidth() + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int r = 0; r < image.getHeight(); r++) {
            for (int c = 0; c < wb; c++) {
                int b = 0;
                for (int i = 0; i < 8; i++) {
                    int px = c * 8 + i;
                    // Padding bits beyond the image width stay 0, which is white.
                    if (px < image.getWidth() && isDot(image.getRGB(px, r))) {
                        // The leftmost pixel of each group maps to the high bit: i = 0 sets 0x80
                        // and i = 7 sets 0x01.
                        b |= 0x80 >> i;
                    }
                }
                // Each byte becomes two uppercase hex digits, e.g. 0xA5 becomes "A5", so a row of
                // wb bytes gives 2 * wb characters.
                hex.append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
            }
        }
        return cmd("EG " + wb + " " + image.getHeight() + " " + x + " " + y + " " + hex);
    }

    /** B QR x y M 型号 U 单元, 纠错等级A,数据, ENDQR */
    public CpclBuilder qrCode(String ecl, int x, int y, int model, int unit, String data) {
        // A null or blank level defaults to M; otherwise only the first letter is kept and
        // upper-cased, e.g. " h " becomes "H".
        String level = ecl == null || ecl.trim().isEmpty() ? "M" : ecl.trim().substring(0, 1).toUpperCase();
        // Writes three lines: the QR header, the level followed by "A," and the data, then ENDQR.
        // A unit below 1 is raised to 1.
        return cmd("B QR " + x + " " + y + " M " + model + " U " + Math.max(unit, 1)).cmd(level + "A," + data).cmd("ENDQR");
    }

    public CpclBuilder barCodeText(boolean on, int font, int size, int offset) {
        // When off, font, size and offset are ignored.
        return cmd(on ? "BARCODE-TEXT " + font + " " + size + " " + offset : "BARCODE-TEXT OFF");
    }

    /** BARCODE|VBARCODE 类型 窄条宽 宽窄比 高 x y 数据 */
    public CpclBuilder barCode(boolean horizontal, String type, int width, int ratio, int height, int x, int y, String data) {
        return cmd((horizontal ? "BARCODE " : "VBARCODE ") + type + " " + width + " " + ratio + " " + height + " " + x + " " + y + " " + data);
    }

    /**
     * TEXT 字体 大小 x y 文本; font 为 0 时按像素选中文点阵字体 (55: 16点, 24: 24点), 更大的用 SETMAG 放大
     */
    public CpclBuilder text(int font, int sizePx, int x, int y, String s) {
        // With an explicit font the size argument is ignored and the text is written as given.
        if (font != 0) {
            return cmd("TEXT " + font + " 0 " + x + " " + y + " " + s);
        }
        // E.g. sizePx 18 gives base 16 and mag round(1.125) = 1, so font 55 with no SETMAG; sizePx
        // 48 gives base 24 and mag 2, so SETMAG 2 2 then font 24.
        int base = sizePx < 20 ? 16 : 24;
        // A size of 0 or below still yields a magnification of 1.
        int mag = Math.max(1, Math.round(sizePx / (float) base));
        if (mag > 1) {
            cmd("SETMAG " + mag + " " + mag);
        }
        cmd("TEXT " + (base == 16 ? 55 : 24) + " 0 " + x + " " + y + " " + s);
        // Magnification is reset after scaled text so later TEXT commands print at normal size.
        return mag > 1 ? cmd("SETMAG 0 0") : this;
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return new String(out.toByteArray(), GBK);
    }

    public void release() throws IOException {
        // Closing a ByteArrayOutputStream has no effect; toBytes still works afterwards.
        out.close();
    }

    private CpclBuilder cmd(String line) {
        // Every command ends with CR LF, as the printer reads one command per line.
        byte[] bytes = (line + "\r\n").getBytes(GBK);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    private static boolean isDot(int argb) {
        // Luminance uses 299/587/114 weights; a pixel prints only if alpha is at least 128 and
        // luminance is below 128, e.g. opaque black (lum 0) prints while transparent or white
        // pixels do not.
        int lum = (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
        return (argb >>> 24) >= 128 && lum < 128;
    }
}
