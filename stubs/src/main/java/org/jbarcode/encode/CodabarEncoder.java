// Stands in for org.jbarcode.encode.CodabarEncoder (jbarcode, not served): Codabar, handed on to ZXing's
// CodaBarWriter (start/stop A by default); element-coded bits, no check character.
package org.jbarcode.encode;

import com.google.zxing.oned.CodaBarWriter;

public class CodabarEncoder extends AbstractEncoder {
    private static final CodabarEncoder INSTANCE = new CodabarEncoder();

    public static CodabarEncoder getInstance() {
        return INSTANCE;
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new CodaBarWriter(), text, true);
    }
}
