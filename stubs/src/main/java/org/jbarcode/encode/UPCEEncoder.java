// Stands in for org.jbarcode.encode.UPCEEncoder (jbarcode, not served): UPC-E (number system 0/1 + 6 digits + check
// digit of the expanded UPC-A), handed on to ZXing's UPCEWriter; module-coded bits.
package org.jbarcode.encode;

import com.google.zxing.oned.UPCEReader;
import com.google.zxing.oned.UPCEWriter;

public class UPCEEncoder extends AbstractEncoder {
    private static final UPCEEncoder INSTANCE = new UPCEEncoder();

    public static UPCEEncoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(UPCEReader.convertUPCEtoUPCA(match(text, "[01]\\d{6}")), 3);
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new UPCEWriter(), match(text, "[01]\\d{7}"), false);
    }
}
