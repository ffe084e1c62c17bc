/*
 * Turns Chinese text into pinyin with pinyin4j one char at a time, either as a string of initial
 * letters or as full spellings without tones; both methods walk the input the same way.
 */
package com.zenreren.base.authentication.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音 (pinyin4j)
 */
public class PinyinUtils {

    /**
     * 每个汉字取拼音首字母, 字母保留, 其他字符为 "#"
     */
    public static String getPinyinFirstLetter(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // pinyin4j returns null for a char it does not know as Chinese, and several readings
            // for a char with more than one; only the first reading is used.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                // Takes the first letter of the lowercase reading, e.g. "zhong1" gives 'z'; Latin
                // letters keep their case, so the result can mix cases.
                sb.append(pinyin[0].charAt(0));
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append('#');
            }
        }
        return sb.toString();
    }

    /**
     * 汉字转为不带声调的全拼, 其他字符不变
     */
    public static String ccs2Pinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                // Readings end in a tone digit, e.g. "zhong1"; stripping digits leaves "zhong".
                sb.append(pinyin[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
