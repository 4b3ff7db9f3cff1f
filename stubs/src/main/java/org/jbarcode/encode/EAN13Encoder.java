// Stands in for org.jbarcode.encode.EAN13Encoder (jbarcode, not served): EAN-13 (12 digits + check digit), handed on
// to ZXing's EAN13Writer; module-coded bits.
package org.jbarcode.encode;

import com.google.zxing.oned.EAN13Writer;

public class EAN13Encoder extends AbstractEncoder {
    private static final EAN13Encoder INSTANCE = new EAN13Encoder();

    public static EAN13Encoder getInstance() {
        return INSTANCE;
    }

    /** R (right-hand) code of each digit, 7 modules each. */
    private static final String R = "1110010110011011011001000010101110010011101010000100010010001110100";

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(match(text, "\\d{12}"), 3);
    }

    /** The 13th digit is drawn as given, not verified. */
    String bits(String text) throws InvalidAtributeException {
        String b = zxing(new EAN13Writer(), match(text, "\\d{13}").substring(0, 12), false);
        int d = (text.charAt(12) - '0') * 7;
        return b.substring(0, 85) + R.substring(d, d + 7) + b.substring(92);
    }
}
