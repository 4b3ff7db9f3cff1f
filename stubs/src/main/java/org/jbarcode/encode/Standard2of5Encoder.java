// Stands in for org.jbarcode.encode.Standard2of5Encoder (jbarcode, not served): Standard (Industrial) 2 of 5 written
// from its public definition (digits in the bars, narrow spaces; start bars WWN, stop WNW); element-coded bits;
// mod-10 check digit.
package org.jbarcode.encode;

public class Standard2of5Encoder extends AbstractEncoder {
    private static final Standard2of5Encoder INSTANCE = new Standard2of5Encoder();

    /** Narrow (0) / wide (1) widths of the five bars of each digit. */
    private static final String[] PATTERNS = {"00110", "10001", "01001", "11000", "00101", "10100", "01100", "00011",
        "10010", "01010"};

    public static Standard2of5Encoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(match(text, "\\d+"), 3);
    }

    String bits(String text) throws InvalidAtributeException {
        StringBuilder b = new StringBuilder("101000");
        for (char c : match(text, "\\d+").toCharArray()) {
            for (char e : PATTERNS[c - '0'].toCharArray()) {
                b.append(e).append('0');
            }
        }
        return b.append("10001").toString();
    }
}
