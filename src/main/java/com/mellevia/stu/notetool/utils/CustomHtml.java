/*
 * Static passthrough to the four-argument Html.fromHtml, which exists only on API level 24 and
 * above.
 */
package com.mellevia.stu.notetool.utils;

import android.text.Html;
import android.text.Spanned;

/**
 * 富文本解析，与 Html.fromHtml(String, int, ImageGetter, TagHandler) 相同
 */
public class CustomHtml {
    public static Spanned fromHtml(String source, int flags, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(source, flags, imageGetter, tagHandler);
    }
}
