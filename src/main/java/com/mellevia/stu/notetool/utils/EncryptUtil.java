/*
 * Scrambles a note by XOR-ing each UTF-8 byte with one character of a password's MD5 hex digest,
 * then writes the results as three-digit decimal text and reverses the whole string.
 */
package com.mellevia.stu.notetool.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {


    public static String EncryptCode(String pwd, String not) {
        byte[] key = null;

        try {
            key = md5(pwd).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] keys = key;

        byte[] note;
        try {
            note = not.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            note = not.getBytes();
        }

        // The key is the digest's last hex character. An empty pwd makes md5 return an empty
        // string, which leaves keys with no last element.
        byte mKey = keys[keys.length-1];
        int[] res = new int[note.length];
        for (int i = 0; i < note.length; i++) {
            res[i] = note[i] ^ mKey;
            // Non-ASCII bytes are negative, so for example -28 ^ '0'(48) = -44, which becomes 212.
            // This keeps each value within three digits.
            if (res[i] < 0) {
                res[i] += 256;
            }
        }
        StringBuffer sb = new StringBuffer("");//用一个字符串保存结果
        for (int i = 0; i<res.length;i++) {
            sb.append(String.format("%03d", res[i]));
        }

        // Reversing the whole string means 'A' with key '0' (65 ^ 48 = 113) yields "311".
        return sb.reverse().toString();
    }

    //文本md5加密
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking to 0-255 and padding single digits gives 32 lowercase hex characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
