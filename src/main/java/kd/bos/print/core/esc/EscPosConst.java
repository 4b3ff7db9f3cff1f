/*
 * Collects the shared constants for building ESC/POS-style printer commands: control byte values,
 * unit and resolution figures, and enums that pair each printer option with the parameter byte it
 * is sent as. Several enums carry more than the byte, such as paper character counts and row pixel
 * widths, font pixel sizes, QR module widths and barcode validation patterns. Two lookups turn
 * outside values into enum members: EscPaperSize.match returns null when nothing matches, while
 * QRErrorCorrectionLevel.getInstance falls back to level M.
 */
package kd.bos.print.core.esc;

import java.math.BigDecimal;

/**
 * Keeping the constants in an interface lets implementing classes such as EscUtil use ESC, GS,
 * CN_CHARSET, INC10MM and the enums without qualifying them.
 */
public interface EscPosConst {
    int DEFAULT_LINE_SPACING = 30;

    int BORDER_TEXT_LINE_SPACING = 25; // 边框打印时，正常文本行间距调小

    // 中文字符编码
    String CN_CHARSET = "GBK";

    double CUM = 2.119166692097982;
    double RUM = 3.5319444868299694;
    /**
     * EscUtil turns a length into pixels with this divisor: pixels = length / INC10MM * dpi, plus
     * one.
     */
    double INC10MM = 254.3000030517578;
    int ESCP_MOVE_UNIT = 360;
    int ESCP_IMAGE_DPI = 180;
    int ESCP_BARCODE_MOVE_UNIT = 180;

    // 离线热敏CPCL指令集
    /** CPCL 指令集分辨率 */
    int DPI = 203;

    /** 常量：空 */
    int NUL = 0;
    /** 常量：换行 */
    int LF = 0x0A;
    /** 常量：制表符 */
    byte HT = 0x09;

    /** 常量：转义符 */
    int ESC = 0x1B;
    /** 常量：文件分隔符 */
    byte FS = 0x1C;
    /** 常量：分组符 */
    int GS = 0x1D;

    /** 常量：分页符 */
    int FF = 0x0C;
    /** 常量：垂直制表符 */
    int VT = 0x0B;
    /** 常量：回车 */
    int CR = 0x0D;
    /** 常量：DC2 */
    byte DC2 = 0x12;
    /** 常量：SI */
    byte SI = 0x0F;

    /** 打印机数据宽*/
    enum EscPaperSize {
        /**
         * Every size keeps the same ratio of 12 pixels per character column: 384/32, 480/40,
         * 576/48 and 720/60.
         */
        _58(new BigDecimal(58), 32, 384),
        _75(new BigDecimal(75), 40, 480),
        _80(new BigDecimal(80), 48, 576),
        _110(new BigDecimal(110), 60, 720);

        public final BigDecimal width;
        public final int charNum;
        /**
         * 打印机一行的像素
         */
        public final int rowPxWidth;

        EscPaperSize(BigDecimal width, int charNum, int rowPxWidth) {
            this.width = width;
            this.charNum = charNum;
            this.rowPxWidth = rowPxWidth;
        }

        /**
         * compareTo ignores scale, so a width of 58.00 still matches _58; an unlisted width such
         * as 76 returns null, and a null argument throws NullPointerException.
         */
        public static EscPaperSize match(BigDecimal width) {
            for (EscPaperSize value : EscPaperSize.values()) {
                if (width.compareTo(value.width) == 0) {
                    return value;
                }
            }
            return null;
        }
    }

    /** 对齐方式 */
    enum Align {
        /**
         * These values, like those of Underline and BarCodeHRIPosition, are the ASCII digits '0'
         * to '3' (0x30 to 0x33) rather than raw 0 to 3.
         */
        Left_Default(0x30),
        Center(0x31),
        Right(0x32);

        public final int value;

        Align(int value) {
            this.value = value;
        }
    }

    /** 字体 */
    enum FontName {
        Font_A_Default(0x30),
        Font_B(0x31),
        Font_C(0x32),
        Font_D(0x33),
        Font_E(0x34),

        /**
         * These two codes are the ASCII letters 'a' and 'b', outside the 0x30 to 0x34 run of the
         * other fonts.
         */
        SPECIAL_Font_A(0x61),
        SPECIAL_Font_B(0x62);

        public final int value;

        FontName(int value) {
            this.value = value;
        }
    }

    /** 色彩模式 */
    enum ColorMode {
        BlackOnWhite_Default(0x00),
        WhiteOnBlack(0x01);

        public final int value;

        ColorMode(int value) {
            this.value = value;
        }
    }

    /** 位图模式*/
    enum BitImageMode {
        /**
         * bitsForVerticalData is the dot height of one image column; dividing by 8 gives the bytes
         * sent per column, 1 for the 8-dot modes and 3 for the 24-dot modes.
         */
        _8DotSingleDensity(0x00, 8),
        _8DotDoubleDensity(0x01, 8),
        _24DotSingleDensity(0x20, 24),
        _24DotDoubleDensity_Default(0x21, 24);

        public final int value;
        public final int bitsForVerticalData;

        BitImageMode(int value, int bitsForVerticalData) {
            this.value = value;
            this.bitsForVerticalData = bitsForVerticalData;
        }
    }

    /** 字体大小*/
    enum FontSize {
        /**
         * value is the command parameter, running 0x00 to 0x07 in order, and pxSize is the pixel
         * size paired with each step.
         */
        _1(0x00, 12F),
        _2(0x01, 16F),
        _3(0x02, 20F),
        _4(0x03, 24F),
        _5(0x04, 28F),
        _6(0x05, 32F),
        _7(0x06, 36F),
        _8(0x07, 38F);

        public final int value;
        public final float pxSize;

        FontSize(int value, float size) {
            this.value = value;
            this.pxSize = size;
        }

    }

    /** 下划线*/
    enum Underline {
        None_Default(0x30),
        OneDotThick(0x31),
        TwoDotThick(0x32);

        public final int value;

        Underline(int value) {
            this.value = value;
        }
    }

    /** 二维码型号*/
    enum QRModel {
        _1_Default(0x31),
        _2(0x32);

        public final int value;

        QRModel(int value) {
            this.value = value;
        }
    }

    /** 二维码纠错等级 */
    enum QRErrorCorrectionLevel {
        QR_ECLEVEL_L(0x30, "L"),
        QR_ECLEVEL_M_Default(0x31, "M"),
        QR_ECLEVEL_Q(0x32, "Q"),
        QR_ECLEVEL_H(0x33, "H");

        public final int value;
        public final String label;

        QRErrorCorrectionLevel(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Matching is exact and case-sensitive, so "H" gives QR_ECLEVEL_H while "h", null or any
         * unknown label all give QR_ECLEVEL_M_Default instead of failing.
         */
        public static QRErrorCorrectionLevel getInstance(String label) {
            for (QRErrorCorrectionLevel value : QRErrorCorrectionLevel.values()) {
                if (value.label.equals(label)) {
                    return value;
                }
            }
            return QR_ECLEVEL_M_Default;
        }
    }

    /** 二维码大小 */
    enum QRSize {
        S_4(4, 10.5F),
        S_7(7, 18F),
        S_10(10, 26F),
        S_13(13, 34F),
        S_15(15, 39.5F);

        public final int size;
        public final float width;

        QRSize(int size, float width) {
            this.size = size;
            this.width = width;
        }
    }

    enum BarCodeSystem {
        /**
         * Each symbology comes as an A and a B member sharing one pattern and escpCode; the A
         * codes run 0x00 to 0x06 and the B codes 0x41 to 0x47.
         */
        UPCA(0x00, 6, "\\d{11,12}$"),
        UPCA_B(0x41, 6, "^\\d{11,12}$"),
        UPCE_A(0x01, 6, "^\\d{6}$|^0{1}\\d{6,7}$|^0{1}\\d{10,11}$"),
        UPCE_B(0x42, 6, "^\\d{6}$|^0{1}\\d{6,7}$|^0{1}\\d{10,11}$"),
        JAN13_A(0x02, 0, "^\\d{12,13}$"),
        JAN13_B(0x43, 0, "^\\d{12,13}$"),
        JAN8_A(0x03, 1, "^\\d{7,8}$"),
        JAN8_B(0x44, 1, "^\\d{7,8}$"),
        CODE39_A(0x04, 5, "^[\\d\\p{Upper}\\ \\$\\%\\*\\+\\-\\.\\/]+$"),
        CODE39_B(0x45, 5, "^[\\d\\p{Upper}\\ \\$\\%\\*\\+\\-\\.\\/]+$"),
        ITF_A(0x05, 6, "^([\\d]{2})+$"),
        ITF_B(0x46, 6, "^([\\d]{2})+$"),
        /**
         * Data must start and end with a letter A to D in either case, with only digits and $ + -
         * . / : between, so "A123B" matches.
         */
        CODABAR_A(0x06, 6, "^[A-Da-d][\\d\\$\\+\\-\\.\\/\\:]*[A-Da-d]$"),
        CODABAR_B(0x47, 6, "^[A-Da-d][\\d\\$\\+\\-\\.\\/\\:]*[A-Da-d]$"),
        CODE93_Default(0x48, 6, "^[\\x00-\\x7F]+$"),
        /**
         * The data must open with a brace and a code-set letter A, B or C followed by ASCII, so
         * "{B123" matches while "123" does not.
         */
        CODE128(0x49, 6, "^\\{[A-C][\\x00-\\x7F]+$"),
        GS1_128(0x4A, 6, "");

        public final int code;
        public final String regex;
        public final int escpCode;

        /**
         * The argument order is code, escpCode, regex, which differs from the field order above,
         * so in UPCA(0x00, 6, ...) the 6 is escpCode.
         */
        BarCodeSystem(int code, int escpCode, String regex) {
            this.code = code;
            this.escpCode = escpCode;
            this.regex = regex;
        }
    }

    enum BarCodeHRIPosition {
        NotPrinted_Default(0x30),
        AboveBarCode(0x31),
        BelowBarCode(0x32),
        AboveAndBelowBarCode(0x33);

        public final int value;

        BarCodeHRIPosition(int value) {
            this.value = value;
        }
    }

    enum BarCodeHRIFont {
        Font_A_Default(0x30),
        Font_B(0x31),
        Font_C(0x32);

        public final int value;

        BarCodeHRIFont(int value) {
            this.value = value;
        }
    }

}
