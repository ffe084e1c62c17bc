/*
 * Parses a decimal int. Null or non-numeric text such as "abc" yields Integer.MAX_VALUE.
 */
package com.zenreren.useraccount.library;

public class StringUtils {
    /**
     * string转int, 失败时返回整型最大值
     */
    public static int safeStringToInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
