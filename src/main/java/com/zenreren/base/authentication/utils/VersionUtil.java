/*
 * Reads two settings that pick how the login screen behaves: a version number from the
 * application's manifest meta-data, and whether the stored address type is 3.
 */
package com.zenreren.base.authentication.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenreren.base.authentication.base.AddressOperater;

public class VersionUtil {
    public static int getVersion(Context context) {
        // The result is 3 unless the meta-data int "version" is exactly 2. A missing key, missing
        // meta-data or a lookup failure is caught below and also gives 3.
        int version= 3;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            int code = info.metaData.getInt("version");
            if (code == 2){
                version = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }



    /**
     * 判断登录页的模式
     * @param context
     * @return
     */
    public static boolean isYunModel(Context context) {
        AddressOperater operater = new AddressOperater(context);
        // The result is false when no address type is stored.
        return operater.getAddressType() != null && operater.getAddressType().getType() == 3;
    }
}
