/*
 * Colours every non-overlapping occurrence of a keyword in a text.
 */
package com.zenreren.base.authentication.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索关键字高亮
 */
public class KeyWordUtil {

    public static CharSequence matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        int start = text.indexOf(keyword);
        // The empty-keyword check stops an endless loop, since indexOf("") always matches.
        // Searching resumes after each match, so "aaa" with "aa" colours only the first two
        // characters.
        while (start >= 0 && !keyword.isEmpty()) {
            s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, start + keyword.length());
        }
        return s;
    }
}
