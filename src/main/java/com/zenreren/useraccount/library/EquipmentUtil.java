/*
 * Returns the device model name reported by Build.MODEL.
 */
package com.zenreren.useraccount.library;

import android.os.Build;

public class EquipmentUtil {
    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
