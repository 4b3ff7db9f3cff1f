// Stands in for org.jbarcode.encode.Code11Encoder (jbarcode, not served): Code 11 written from its public
// definition; module-coded bits (narrow 1, wide 2 modules); check C, and K for more than 10 characters.
package org.jbarcode.encode;

public class Code11Encoder extends AbstractEncoder {
    private static final Code11Encoder INSTANCE = new Code11Encoder();

    private static final String CHARS = "0123456789-";

    /** Narrow (0) / wide (1) widths of bar, space, bar, space, bar for each of CHARS, then start/stop. */
    private static final String[] PATTERNS = {"00001", "10001", "01001", "11000", "00101", "10100", "01100", "00011",
        "10010", "10000", "00100", "00110"};

    public static Code11Encoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        String c = check(match(text, "[0-9-]+"), 10);
        return text.length() <= 10 ? c : c + check(text + c, 9);
    }

    /** Sum of the character values weighted 1..max from the right, mod 11. */
    private static String check(String text, int max) {
        int sum = 0;
        for (int i = text.length() - 1, w = 1; i >= 0; i--, w = w % max + 1) {
            sum += CHARS.indexOf(text.charAt(i)) * w;
        }
        return String.valueOf(CHARS.charAt(sum % 11));
    }

    String bits(String text) throws InvalidAtributeException {
        StringBuilder e = new StringBuilder(PATTERNS[11]);
        for (char c : match(text, "[0-9-]+").toCharArray()) {
            e.append('0').append(PATTERNS[CHARS.indexOf(c)]);
        }
        return modules(e.append('0').append(PATTERNS[11]));
    }

    /** Modules of narrow ('0', 1 module) and wide ('1', 2 modules) elements alternating bar, space, bar... */
    private static String modules(CharSequence elements) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < elements.length(); i++) {
            char c = i % 2 == 0 ? '1' : '0';
            b.append(c);
            if (elements.charAt(i) == '1') {
                b.append(c);
            }
        }
        return b.toString();
    }
}
