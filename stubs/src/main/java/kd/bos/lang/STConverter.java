// Stand-in for the platform's kd.bos.lang.STConverter: Simplified/Traditional Chinese through ICU4J transliterators.
package kd.bos.lang;

import com.ibm.icu.text.Transliterator;

public class STConverter {
    private static volatile Transliterator s2t;
    private static volatile Transliterator t2s;

    public static String sc2tc(String text) {
        if (s2t == null) {
            s2t = Transliterator.getInstance("Hans-Hant");
        }
        return text == null ? null : s2t.transliterate(text);
    }

    public static String sc2tc(String text, int convRule) {
        return sc2tc(text);
    }

    public static String tc2sc(String text) {
        if (t2s == null) {
            t2s = Transliterator.getInstance("Hant-Hans");
        }
        return text == null ? null : t2s.transliterate(text);
    }

    public static String tc2sc(String text, int convRule) {
        return tc2sc(text);
    }
}
