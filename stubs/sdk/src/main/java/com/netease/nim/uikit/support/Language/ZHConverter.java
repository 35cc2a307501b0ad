// Stand-in for the ZHConverter of the NetEase NIM UI kit: Simplified <-> Traditional Chinese through ICU.
package com.netease.nim.uikit.support.Language;

import android.icu.text.Transliterator;

public class ZHConverter {
    public static final int TRADITIONAL = 0;
    public static final int SIMPLIFIED = 1;
    private static Transliterator toTraditional;
    private static Transliterator toSimplified;

    public static synchronized String convert(String text, int converterType) {
        if (text == null) return null;
        if (converterType == TRADITIONAL) {
            if (toTraditional == null) toTraditional = Transliterator.getInstance("Hans-Hant");
            return toTraditional.transliterate(text);
        }
        if (toSimplified == null) toSimplified = Transliterator.getInstance("Hant-Hans");
        return toSimplified.transliterate(text);
    }
}
