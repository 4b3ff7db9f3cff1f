// Stands in for org.jbarcode.encode.Code128Encoder (jbarcode, not served): Code 128, handed on to ZXing's
// Code128Writer (its mod-103 check is inside the symbol); module-coded bits.
package org.jbarcode.encode;

import com.google.zxing.oned.Code128Writer;

public class Code128Encoder extends AbstractEncoder {
    private static final Code128Encoder INSTANCE = new Code128Encoder();

    public static Code128Encoder getInstance() {
        return INSTANCE;
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new Code128Writer(), text, false);
    }
}
