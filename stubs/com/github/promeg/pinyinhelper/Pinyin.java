// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper, not on Maven Central): hands on to
// pinyin4j for the reading of a Chinese character, in TinyPinyin's form (upper case, no tone).
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Pinyin {

    /** A character of the CJK Unified Ideographs block. */
    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /** The character's first pinyin reading, or the character itself when it has none. */
    public static String toPinyin(char c) {
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings == null || readings.length == 0) {
            return String.valueOf(c);
        }
        return readings[0].replaceAll("[0-9]", "").toUpperCase();
    }
}
