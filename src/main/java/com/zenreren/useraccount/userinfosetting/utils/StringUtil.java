/*
 * Adds email and security question checks to the login module's string rules, plus a
 * bounds-checked substring.
 */
package com.zenreren.useraccount.userinfosetting.utils;

import java.util.regex.Pattern;

/**
 * 密码规则同登录模块, 另有邮箱、密保问题的检查
 */
public class StringUtil extends com.zenreren.base.authentication.utils.StringUtil {

    public static boolean checkEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$", email);
    }

    /**
     * 密保问题: 1到30个字符, 不含参数分隔符"|"
     */
    public static boolean checkSecQue(String que) {
        return que != null && que.length() >= 1 && que.length() <= 30 && !que.contains("|");
    }

    /**
     * 截取字符串, 下标越界时返回空串
     */
    public static String safeSubString(String str, int start, int end) {
        // Example: ("abc",1,2) gives "b"; ("abc",1,4) gives "" because end exceeds the length.
        if (str == null || start < 0 || end > str.length() || start > end) {
            return "";
        }
        return str.substring(start, end);
    }
}
