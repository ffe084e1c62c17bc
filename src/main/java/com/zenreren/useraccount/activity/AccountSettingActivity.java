/*
 * Account settings hub screen. It receives a base URL, token, user id and user name through
 * launch's intent extras and shows five setting rows. onCreate reads the manifest meta-data flag
 * isShowThirdLogin before initView runs, and initView uses that flag to show or hide the
 * third-party binding row. A click on any row is first checked for all four launch values, then
 * routed by view id to the matching Personalset navigation method. Each of those methods receives
 * the subset of values it takes.
 */
package com.zenreren.useraccount.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenreren.useraccount.R;
import com.zenreren.useraccount.userinfosetting.activities.AsBaseActivity;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;

/**
 * 账户设置页主页
 */
public class AccountSettingActivity extends AsBaseActivity implements View.OnClickListener {

    private String mBaseUrl;
    private String mToken;
    private String mUserId;
    private String mUserName;
    private Context mContext;

    /**
     * Defaults to true when the manifest entry is absent or reading it fails.
     */
    private boolean isShowThirdLogin;

    /**
     * These keys link launch, which writes the extras, to onCreate, which reads them; both sides
     * must use the same constants.
     */
    private static final String KEY_BASE_URL = "key_base_url";
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_NAME = "key_user_name";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initView, which reads isShowThirdLogin to set the binding row's
        // visibility.
        initMateData();
        mContext = this;
        setContentView(R.layout.index_activity_slide_account_setting);
        mBaseUrl = getIntent().getStringExtra(KEY_BASE_URL);
        mToken = getIntent().getStringExtra(KEY_TOKEN);
        mUserId = getIntent().getStringExtra(KEY_USER_ID);
        mUserName = getIntent().getStringExtra(KEY_USER_NAME);
        initView();
    }

    /**
     * 获取 MateData 三方登录配置信息
     */
    private void initMateData() {
        try {
            ApplicationInfo appInfo = null;
            appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // When the application has no meta-data at all, metaData is null and the resulting
            // exception is caught below, which also leaves the row visible.
            isShowThirdLogin = appInfo.metaData.getBoolean("isShowThirdLogin", true);
        } catch (Exception e) {
            e.printStackTrace();
            isShowThirdLogin = true;
        }
    }

    private void initView() {
        setCenterTitle("账号设置");

        LinearLayout idxbaseUserInfoLinearLayout = (LinearLayout) findViewById(R.id.index_base_userinfo_set);
        LinearLayout idxLoginPassWordLinearLayout = (LinearLayout) findViewById(R.id.index_login_password_set);
        LinearLayout idxBindTripartiteLinearLayout = (LinearLayout) findViewById(R.id.index_bind_tripartite_account_set);
        LinearLayout idxNoPassWordLinearLayout = (LinearLayout) findViewById(R.id.index_no_password_set);
        LinearLayout idxPwdQueLoginLinearLayout = (LinearLayout) findViewById(R.id.index_encrypted_question_set);

        idxbaseUserInfoLinearLayout.setOnClickListener(this);
        idxLoginPassWordLinearLayout.setOnClickListener(this);
        idxBindTripartiteLinearLayout.setOnClickListener(this);
        idxNoPassWordLinearLayout.setOnClickListener(this);
        idxPwdQueLoginLinearLayout.setOnClickListener(this);

        if (isShowThirdLogin) {
            idxBindTripartiteLinearLayout.setVisibility(View.VISIBLE);
        } else {
            idxBindTripartiteLinearLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        // All four values are required even for rows whose targets only take the URL and token.
        // For example, a launch with a null user name makes every row show "参数错误~" and open
        // nothing.
        if (TextUtils.isEmpty(mBaseUrl) || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mUserName)) {
            ToastUtil.show(this, "参数错误~", Toast.LENGTH_SHORT);
            return;
        }

        if (view.getId() == R.id.index_base_userinfo_set) {
            //进入基本信息
            new Personalset().goToUserInfoActivity((Activity) mContext, mBaseUrl, mToken, mUserId);

        } else if (view.getId() == R.id.index_login_password_set) {
            new Personalset().goPwdModifyActivity(mContext, mBaseUrl, mToken);

        } else if (view.getId() == R.id.index_bind_tripartite_account_set) {
            new Personalset().goBindThirdActivity(mContext, mBaseUrl, mToken);

        } else if (view.getId() == R.id.index_no_password_set) {
            new Personalset().goNoPasswordActivity(mContext, mBaseUrl, mToken, mUserId, mUserName);

        } else if (view.getId() == R.id.index_encrypted_question_set) {
            new Personalset().goPwdQueActivity(mContext, mBaseUrl, mToken);

        }
    }

    /**
     * 设置传入的参数，启动当前的Activity
     *
     * @param baseUrl  设置 baseUrl 地址前缀
     * @param token    设置该账号登录的Token
     * @param userId   设置当前账号用户的 userId
     * @param userName 设置当前账号用户的 userName
     */
    public static void launch(Context context, String baseUrl, String token, String userId, String userName) {
        // Callers without an Activity context need FLAG_ACTIVITY_NEW_TASK for startActivity to
        // succeed, and that flag is not added here.
        Intent intent = new Intent(context, AccountSettingActivity.class);
        intent.putExtra(KEY_BASE_URL, baseUrl);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_NAME, userName);
        context.startActivity(intent);
    }

}
