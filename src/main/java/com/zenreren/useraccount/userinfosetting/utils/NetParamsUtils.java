/*
 * Joins values with "|" and writes null as empty, so ("a", null, "b") gives "a||b" and no values
 * give an empty string.
 */
package com.zenreren.useraccount.userinfosetting.utils;

public class NetParamsUtils {
    /**
     * 接口参数: 各值以"|"连接, null 记为空串
     */
    public static String getRequestPm(String... params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(params[i] == null ? "" : params[i]);
        }
        return sb.toString();
    }
}
