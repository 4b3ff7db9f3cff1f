// Shared part of the org.jbarcode encoder stand-ins (jbarcode, not served): input checks, mod-10 check digits and
// the hand-on to ZXing's writers.
package org.jbarcode.encode;

import com.google.zxing.oned.OneDimensionalCodeWriter;

abstract class AbstractEncoder implements BarcodeEncoder {
    public BarSet[] encode(String text) throws InvalidAtributeException {
        return new BarSet[] {new BarSet(bits(match(text, "(?s).+")))};
    }

    /** No separate check characters unless the symbology has them. */
    public String computeCheckSum(String text) throws InvalidAtributeException {
        match(text, "(?s).+");
        return "";
    }

    abstract String bits(String text) throws InvalidAtributeException;

    static String match(String text, String regex) throws InvalidAtributeException {
        if (text == null || !text.matches(regex)) {
            throw new InvalidAtributeException("invalid text for this symbology: \"" + text + "\"");
        }
        return text;
    }

    /**
     * (10 - sum % 10) % 10 of the digits weighted w, 1, w, 1... from the right; w = 2 adds the digits of each
     * product (Luhn).
     */
    static String mod10(String digits, int w) {
        int sum = 0;
        for (int i = digits.length() - 1, k = w; i >= 0; i--, k = k == w ? 1 : w) {
            int p = (digits.charAt(i) - '0') * k;
            sum += w == 2 && p > 9 ? p - 9 : p;
        }
        return String.valueOf((10 - sum % 10) % 10);
    }

    /** ZXing's modules for the text; as elements (run of 1 module: '0', longer: '1') when elements is true. */
    static String zxing(OneDimensionalCodeWriter writer, String text, boolean elements)
            throws InvalidAtributeException {
        boolean[] m;
        try {
            m = writer.encode(text);
        } catch (RuntimeException e) {
            throw new InvalidAtributeException(e.getMessage(), e);
        }
        int i = 0, end = m.length;
        while (i < end && !m[i]) {
            i++;
        }
        while (end > i && !m[end - 1]) {
            end--;
        }
        StringBuilder b = new StringBuilder();
        for (; i < end; i++) {
            int j = i;
            while (elements && j + 1 < end && m[j + 1] == m[i]) {
                j++;
            }
            b.append(elements ? (j > i ? '1' : '0') : (m[i] ? '1' : '0'));
            i = j;
        }
        return b.toString();
    }
}
