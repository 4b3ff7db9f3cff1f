// Stands in for org.jbarcode.encode.Code93Encoder (jbarcode, not served): Code 93 (43 characters), handed on to
// ZXing's Code93Writer, which adds the C and K checks inside the symbol; module-coded bits.
package org.jbarcode.encode;

import com.google.zxing.oned.Code93Writer;

public class Code93Encoder extends AbstractEncoder {
    private static final Code93Encoder INSTANCE = new Code93Encoder();

    public static Code93Encoder getInstance() {
        return INSTANCE;
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new Code93Writer(), Code39Encoder.text(text), false);
    }
}
