// Stands in for org.jbarcode.encode.Code39Encoder (jbarcode, not served): Code 39 (43 characters), handed on to
// ZXing's Code39Writer; element-coded bits; optional mod-43 check character.
package org.jbarcode.encode;

import com.google.zxing.oned.Code39Writer;

public class Code39Encoder extends AbstractEncoder {
    private static final Code39Encoder INSTANCE = new Code39Encoder();

    public static Code39Encoder getInstance() {
        return INSTANCE;
    }

    static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

    public String computeCheckSum(String text) throws InvalidAtributeException {
        int sum = 0;
        for (char c : text(text).toCharArray()) {
            sum += CHARS.indexOf(c);
        }
        return String.valueOf(CHARS.charAt(sum % 43));
    }

    String bits(String text) throws InvalidAtributeException {
        return zxing(new Code39Writer(), text(text), true);
    }

    static String text(String text) throws InvalidAtributeException {
        return match(text, "[0-9A-Z\\-. $/+%]+");
    }
}
