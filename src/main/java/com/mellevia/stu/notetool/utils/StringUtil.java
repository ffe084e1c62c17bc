/*
 * String helpers for note lists. They round a score to one decimal, remove duplicate list entries
 * while keeping order, and colour every literal occurrence of a keyword red in a
 * SpannableStringBuilder, optionally over a base colour for the whole text.
 */
package com.mellevia.stu.notetool.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mellevia.stu.notetool.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明: 笔记工具类
 */
public class StringUtil {
    /** 保留1位小数精度 */
    public static String format1point(double number){
        Log.e("原平均分",number+"");
        // Uses the default locale, so the decimal separator may be a comma; 87.25 becomes "87.3"
        // because the %f conversion rounds half up.
        String sucessRateStr = String.format("%.1f", number);
        Log.e("损失精度",sucessRateStr+"");
        return sucessRateStr;
    }

    /** 列表去重复方法 */
    public static List<String> removeDuplicate(List<String> list){
        // The LinkedHashSet keeps the first occurrence of each entry in order. The passed list
        // itself is cleared and refilled, so [a, b, a] becomes [a, b] in place and the same object
        // is returned.
        Set<String> set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /** 列表动态关键词变色方法 */
    public static SpannableStringBuilder highlight(Context context, String text, String target) {
        // The keyword is matched as plain text.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        CharacterStyle span = null;

        Pattern p = Pattern.compile(Pattern.quote(target));
        Matcher m   =   p.matcher(spannable);

        int color = ContextCompat.getColor(context, R.color.red);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // A new span is needed for each match, because setting one span object again only
            // moves it to the new range.
            span = new ForegroundColorSpan(color);
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** 列表动态来源变色方法 */
    public static SpannableStringBuilder highlightColor(Context context, String text, String target) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        CharacterStyle span = null;

        Pattern p = Pattern.compile(Pattern.quote(target));
        Matcher m   =   p.matcher(spannable);

        int color = ContextCompat.getColor(context, R.color.red);
        int color2 = ContextCompat.getColor(context, R.color.bule_note_source);
        span = new ForegroundColorSpan(color2);
        // The blue span covers the whole text first, and the red match spans are added later, on
        // top of it.
        spannable.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            span = new ForegroundColorSpan(color);
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
