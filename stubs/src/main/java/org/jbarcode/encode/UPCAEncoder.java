// Stands in for org.jbarcode.encode.UPCAEncoder (jbarcode, not served): UPC-A (11 digits + check digit), handed on
// to ZXing's EAN13Writer with a leading 0; module-coded bits.
package org.jbarcode.encode;

import com.google.zxing.oned.EAN13Writer;

public class UPCAEncoder extends AbstractEncoder {
    private static final UPCAEncoder INSTANCE = new UPCAEncoder();

    public static UPCAEncoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(match(text, "\\d{11}"), 3);
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new EAN13Writer(), "0" + match(text, "\\d{12}"), false);
    }
}
