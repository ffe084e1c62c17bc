/*
 * Entry point to the account-setting screens and the state they share. Each go method stores the
 * given token in the static token field, then starts its screen with the base address in the
 * "address" extra. Later screens read the token from here, so it holds whatever the most recent go
 * call set. The constructor copies the logged-in user's type into UserType. Screens register with
 * add and remove, so finishAll can close them together.
 */
package com.zenreren.useraccount.userinfosetting.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.useraccount.bindthird.activitys.BindThirdActivity;
import com.zenreren.useraccount.nopassword.activitys.NonePasswordActivity;
import com.zenreren.useraccount.securitysetting.activities.PwdModifyActivity;
import com.zenreren.useraccount.securitysetting.activities.SafeActivity;
import com.zenreren.useraccount.userinfosetting.activities.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号设置各界面的入口: 保存当前登录的token和用户类型, 并记录打开的界面以便一并关闭
 */
public class Personalset {
    /**
     * Static and overwritten by every call to intent; it is null until the first go method runs.
     */
    public static String token;
    /**
     * 当前登录用户的类型, 为0或6时不显示密保问题和邮箱
     */
    public static int UserType;
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * UserType is static, so each new instance refreshes it from CurrentUser.
     */
    public Personalset() {
        UserType = CurrentUser.UserType;
    }

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有账号设置界面
     */
    public static void finishAll() {
        // Loops over a copy, so activities that remove themselves while finishing cannot disturb
        // the iteration; the list is then cleared in any case.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Sets the shared token as a side effect, so this must run before the started screen reads
     * Personalset.token.
     */
    private Intent intent(Context context, Class<?> cls, String url, String token) {
        Personalset.token = token;
        Intent intent = new Intent(context, cls);
        intent.putExtra("address", url);
        return intent;
    }

    public void goToUserInfoActivity(Activity activity, String url, String token, String userId) {
        Intent intent = intent(activity, UserInfoActivity.class, url, token);
        intent.putExtra(UserInfoActivity.FLAG_USERID, userId);
        intent.putExtra(UserInfoActivity.FLAG_IS_CURRENT, true);
        activity.startActivity(intent);
    }

    public void goPwdModifyActivity(Context context, String url, String token) {
        context.startActivity(intent(context, PwdModifyActivity.class, url, token));
    }

    public void goBindThirdActivity(Context context, String url, String token) {
        context.startActivity(intent(context, BindThirdActivity.class, url, token));
    }

    public void goNoPasswordActivity(Context context, String url, String token, String userId, String userName) {
        Intent intent = intent(context, NonePasswordActivity.class, url, token);
        intent.putExtra("getuserId", userId);
        intent.putExtra("getUserName", userName);
        context.startActivity(intent);
    }

    /**
     * 密保问题在安全信息界面中读取后进入
     */
    public void goPwdQueActivity(Context context, String url, String token) {
        context.startActivity(intent(context, SafeActivity.class, url, token));
    }
}
