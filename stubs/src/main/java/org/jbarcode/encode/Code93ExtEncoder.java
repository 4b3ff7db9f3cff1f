// Stands in for org.jbarcode.encode.Code93ExtEncoder (jbarcode, not served): Code 93 full ASCII, handed on to
// ZXing's Code93Writer (shift pairs, C and K checks inside the symbol); module-coded bits.
package org.jbarcode.encode;

import com.google.zxing.oned.Code93Writer;

public class Code93ExtEncoder extends AbstractEncoder {
    private static final Code93ExtEncoder INSTANCE = new Code93ExtEncoder();

    public static Code93ExtEncoder getInstance() {
        return INSTANCE;
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new Code93Writer(), match(text, "\\p{ASCII}+"), false);
    }
}
