// Stands in for org.jbarcode.encode.MSIPlesseyEncoder (jbarcode, not served): MSI Plessey written from its public
// definition (4 bits a digit, 1 = 110, 0 = 100; start 110, stop 1001); module-coded bits; mod-10 (Luhn) check digit.
package org.jbarcode.encode;

public class MSIPlesseyEncoder extends AbstractEncoder {
    private static final MSIPlesseyEncoder INSTANCE = new MSIPlesseyEncoder();

    public static MSIPlesseyEncoder getInstance() {
        return INSTANCE;
    }

    public String computeCheckSum(String text) throws InvalidAtributeException {
        return mod10(match(text, "\\d+"), 2);
    }

    String bits(String text) throws InvalidAtributeException {
        StringBuilder b = new StringBuilder("110");
        for (char c : match(text, "\\d+").toCharArray()) {
            for (int bit = 3; bit >= 0; bit--) {
                b.append(((c - '0') >> bit & 1) == 1 ? "110" : "100");
            }
        }
        return b.append("1001").toString();
    }
}
