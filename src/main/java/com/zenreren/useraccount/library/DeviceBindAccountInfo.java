/*
 * Keeps the device-bound account in a private SharedPreferences file. Saving writes both keys, and
 * removing clears the whole file.
 */
package com.zenreren.useraccount.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本机绑定的免密码登录账号, 保存在SharedPreferences中
 */
public class DeviceBindAccountInfo {
    public static final String SP_NAME = "device_bind_account";
    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_ACCOUNT_NAME = "accountName";

    public static void saveAccountInfo(Context context, AccountInfo info) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sp(context).edit().putString(KEY_ACCOUNT_ID, info.getAccountId())
                .putString(KEY_ACCOUNT_NAME, info.getAccountName()).apply();
    }

    public static void removeAccountInfo(Context context) {
        // clear removes every key in this file, not only the two keys above.
        sp(context).edit().clear().apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
