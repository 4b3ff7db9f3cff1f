// Stands in for org.jbarcode.encode.Interleaved2of5Encoder (jbarcode, not served): Interleaved 2 of 5, handed on to
// ZXing's ITFWriter (a 0 is put before an odd digit count); element-coded bits; mod-10 check digit.
package org.jbarcode.encode;

import com.google.zxing.oned.ITFWriter;

public class Interleaved2of5Encoder extends AbstractEncoder {
    private static final Interleaved2of5Encoder INSTANCE = new Interleaved2of5Encoder();

    public static Interleaved2of5Encoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(match(text, "\\d+"), 3);
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new ITFWriter(), (match(text, "\\d+").length() % 2 == 0 ? "" : "0") + text, true);
    }
}
