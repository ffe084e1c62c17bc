/*
 * MD5 and EncryptCode delegate to another library's EncryptUtil, and reverseMD5 reverses that
 * digest. LgMgr_ParamDecrypt reverses the digit string, reads it in 3-digit groups, XORs each
 * group with the last byte of the key's MD5 and decodes the bytes as UTF-8.
 */
package com.zenreren.base.authentication.utils;

import com.zenreren.base.authentication.base.Constant;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 加密工具: MD5 摘要, 以及服务器参数的加解密
 */
public class EncryptUtil {

    /**
     * 32位小写MD5
     */
    public static String MD5(String text) {
        return com.mellevia.stu.notetool.utils.EncryptUtil.md5(text);
    }

    /**
     * 倒序的MD5, 用作学校目录接口的校验码
     */
    public static String reverseMD5(String text) {
        return new StringBuilder(MD5(text)).reverse().toString();
    }

    /**
     * 参数加密: 每个UTF-8字节与密钥MD5的末位异或, 写成3位十进制数, 整体倒序
     */
    public static String EncryptCode(String key, String text) {
        return com.mellevia.stu.notetool.utils.EncryptUtil.EncryptCode(key, text);
    }

    /**
     * 解密服务器下发的参数 (EncryptCode 的逆运算, 密钥为 Constant.FLAG_ENTRYPT_DECRYPT)
     */
    public static String LgMgr_ParamDecrypt(String text) {
        // Input that is null or not a whole number of 3-digit groups yields "" rather than an
        // exception.
        if (text == null || text.length() % 3 != 0) {
            return "";
        }
        byte[] keys = MD5(Constant.FLAG_ENTRYPT_DECRYPT).getBytes(StandardCharsets.UTF_8);
        // Uses the last character of the hex digest as the single XOR key byte.
        byte mKey = keys[keys.length - 1];
        String digits = new StringBuilder(text).reverse().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < digits.length(); i += 3) {
                // For example, the group "065" parses to 65 and is XORed with the key. write(int)
                // keeps only the low 8 bits, and a non-digit group throws NumberFormatException,
                // which returns "".
                out.write(Integer.parseInt(digits.substring(i, i + 3)) ^ mKey);
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
