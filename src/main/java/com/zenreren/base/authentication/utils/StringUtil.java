package com.zenreren.base.authentication.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 检查用户账户
     *
     * @param account 账户
     * @return true表示正确
     */
    public static boolean checkUserAccount(String account) {
        // matches() must cover the whole string: 1 to 30 ASCII letters, digits or underscores. A
        // null account throws rather than returning false.
        return Pattern.matches("^([0-9_a-zA-Z]){1,30}$", account);
    }


    public static boolean check6Pwd(String pwd) {
        // Uses the same character set as checkPassword but accepts 6 to 20 characters instead of 8
        // to 20.
        return Pattern.matches("^([0-9a-zA-Z`~!@#\\$%^&\\*\\(\\)_\\+-=\\{\\}\\|\\[\\]:\";'<>\\?,\\./\\\\]){6,20}$", pwd);
    }
    /**
     * 检查密码
     *
     * @param pwd 密码
     * @return true表示正确
     */
    public static boolean checkPassword(String pwd) {
        return Pattern.matches("^([0-9a-zA-Z`~!@#\\$%^&\\*\\(\\)_\\+-=\\{\\}\\|\\[\\]:\";'<>\\?,\\./\\\\]){8,20}$", pwd);
    }

    /**
     * 是否全为数字
     *
     * @param str 字符串
     * @return true表示是
     */
    public static boolean isAllNumber(String str) {
        // The * lets an empty string match, so checkSafety("") returns false.
        return Pattern.matches("^[0-9]*$", str);
    }

    /**
     * 是否全为字母
     *
     * @param str 字符串
     * @return true表示是
     */
    public static boolean isAllChar(String str) {
        return Pattern.matches("^[A-Za-z]+$", str);
    }

    /**
     * 是否全为符号
     *
     * @param str 字符串
     * @return true表示是
     */
    public static boolean isAllSpecialChar(String str) {
        // There is no leading ^, but matches() still tests the whole string.
        return Pattern.matches("[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?]+$", str);
    }

    /**
     * 检查不能全为数字、字母、符号
     *
     * @param str 字符串
     * @return true表示正确
     */
    public static boolean checkSafety(String str) {
        // Any mix of classes passes. For example, "abc123" is true, while "123456" and "abcdef"
        // are false.
        return !isAllNumber(str) && !isAllChar(str) && !isAllSpecialChar(str);
    }

    public static String decode(String string) {
        return Uri.decode(string);
    }

    /**
     * string转int安全化，如果转换失败就返回整型最大值
     *
     * @param value 值
     * @return 结果
     */
    public static int safeToInt(String value) {
        // Integer.MAX_VALUE doubles as the failure value, so input "2147483647" cannot be told
        // apart from bad or null input.
        int result = Integer.MAX_VALUE;
        try {
            result = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // 转换失败，参数异常
        }
        return result;
    }

    /**
     * 避免 StringIndexOutOfBoundsException 出现，安全化 subString 方法
     *
     * @param content    操作的字符串
     * @param beginIndex 初始位置
     * @param endIndex   末尾位置
     * @return 截取的字符串，失败就返回空字符串
     */
    public static String safeSubString(String content, int beginIndex, int endIndex) {
        if (TextUtils.isEmpty(content))
            return "";
        // 是否越界
        else if (beginIndex < 0 || beginIndex > endIndex || endIndex > content.length())
            return "";
        // Reached only when 0 <= beginIndex <= endIndex <= length. For example, ("abc", 1, 3)
        // gives "bc", and equal indices give "".
        return content.substring(beginIndex, endIndex);
    }
}
