// Stands in for org.jbarcode.encode.EAN8Encoder (jbarcode, not served): EAN-8 (7 digits + check digit), handed on to
// ZXing's EAN8Writer; module-coded bits.
package org.jbarcode.encode;

import com.google.zxing.oned.EAN8Writer;

public class EAN8Encoder extends AbstractEncoder {
    private static final EAN8Encoder INSTANCE = new EAN8Encoder();

    public static EAN8Encoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(match(text, "\\d{7}"), 3);
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new EAN8Writer(), match(text, "\\d{8}"), false);
    }
}
