// Stands in for org.jbarcode.encode.PostNetEncoder (jbarcode, not served): POSTNET written from its public
// definition (5 bars a digit, two tall; a tall frame bar at each end); height-coded bits (1 = tall); mod-10 check
// digit.
package org.jbarcode.encode;

public class PostNetEncoder extends AbstractEncoder {
    private static final PostNetEncoder INSTANCE = new PostNetEncoder();

    private static final String[] PATTERNS = {"11000", "00011", "00101", "00110", "01001", "01010", "01100", "10001",
        "10010", "10100"};

    public static PostNetEncoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(match(text, "\\d+"), 1);
    }

    String bits(String text) throws InvalidAtributeException {
        StringBuilder b = new StringBuilder("1");
        for (char c : match(text, "\\d+").toCharArray()) {
            b.append(PATTERNS[c - '0']);
        }
        return b.append('1').toString();
    }
}
