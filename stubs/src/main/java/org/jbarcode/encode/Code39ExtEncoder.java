// Stands in for org.jbarcode.encode.Code39ExtEncoder (jbarcode, not served): Code 39 full ASCII (standard pairs for
// the other characters), handed on to ZXing's Code39Writer; element-coded bits, no check character.
package org.jbarcode.encode;

import com.google.zxing.oned.Code39Writer;

public class Code39ExtEncoder extends AbstractEncoder {
    private static final Code39ExtEncoder INSTANCE = new Code39ExtEncoder();

    public static Code39ExtEncoder getInstance() {
        return INSTANCE;
    }

    String bits(String text) throws InvalidAtributeException {
        StringBuilder b = new StringBuilder();
        for (char c : match(text, "\\p{ASCII}+").toCharArray()) {
            if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c == ' ' || c == '-' || c == '.') {
                b.append(c);
            } else if (c == 0 || c == 64 || c == 96) {
                b.append(c == 0 ? "%U" : c == 64 ? "%V" : "%W");
            } else if (c < 27) {
                b.append('$').append((char) ('A' + c - 1));
            } else if (c < 32) {
                b.append('%').append((char) ('A' + c - 27));
            } else if (c <= 58) {
                b.append('/').append((char) ('A' + c - 33));
            } else if (c < 64) {
                b.append('%').append((char) ('F' + c - 59));
            } else if (c < 96) {
                b.append('%').append((char) ('K' + c - 91));
            } else if (c < 123) {
                b.append('+').append((char) (c - 32));
            } else {
                b.append('%').append((char) ('P' + c - 123));
            }
        }
        return zxing(new Code39Writer(), b.toString(), true);
    }
}
