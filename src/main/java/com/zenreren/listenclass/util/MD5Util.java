/*
 * Static helper that forwards the string to CheckLockActivity.MD5 and returns its result.
 */
package com.zenreren.listenclass.util;

import com.zenreren.listenclass.ui.CheckLockActivity;

/**
 * MD5 摘要（十六进制），与锁控校验用的是同一算法
 */
public class MD5Util {

    public static String getMD5(String str) {
        return CheckLockActivity.MD5(str);
    }
}
