// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): sign-in is a provider's service, so this only records the app's registration.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    /** The registration of the last install; null before it. */
    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
