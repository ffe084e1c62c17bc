// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): sign-in is a provider's service, so this answers as the Weibo app does once the user approves.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.Random;
import java.util.UUID;

/**
 * The user of this device approves at once: the listener gets a fresh token for a uid that stays
 * the same per app key on this device. Without an installed app key the authorization fails.
 */
public class SsoHandler {

    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        AuthInfo authInfo = WbSdk.getAuthInfo();
        Handler main = new Handler(Looper.getMainLooper());
        if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(new WbConnectErrorMessage("21301", "appkey is empty"));
                }
            });
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sdk_auth", Activity.MODE_PRIVATE);
        String key = "uid_" + authInfo.getAppKey();
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
            prefs.edit().putString(key, uid).apply();
        }
        final Oauth2AccessToken token = new Oauth2AccessToken(uid,
                UUID.randomUUID().toString().replace("-", ""), EXPIRES_IN_SECONDS);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** Nothing comes back through activity results: authorize answers the listener itself. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
