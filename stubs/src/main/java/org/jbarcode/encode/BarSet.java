// Stands in for org.jbarcode.encode.BarSet (jbarcode, not served): a run of bits, '1'/'0', of a declared length.
package org.jbarcode.encode;

public class BarSet {
    private final String bits;

    public BarSet(String bits) {
        if (!bits.matches("[01]*")) {
            throw new IllegalArgumentException("bits must be '0' or '1': " + bits);
        }
        this.bits = bits;
    }

    /** The declared bit count, trailing zeros included. */
    public int length() {
        return bits.length();
    }

    public boolean get(int i) {
        return bits.charAt(i) == '1';
    }
}
