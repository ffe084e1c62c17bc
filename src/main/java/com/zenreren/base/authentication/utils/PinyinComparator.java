/*
 * Sorts SchoolBean items by their sort letters. "@" comes first, "#" comes last, and any other
 * letters compare as plain strings. Items with equal letters compare as 0. Sort letters must not
 * be null.
 */
package com.zenreren.base.authentication.utils;

import com.zenreren.base.authentication.bean.SchoolBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SchoolBean> {

    @Override
    public int compare(SchoolBean o1, SchoolBean o2) {
        //按首字母排序，"@"排在最前，"#"排在最后
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
