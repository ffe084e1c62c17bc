/*
 * Login screen: checks the account and password and hands them to LoginOperate, and also offers
 * QQ, Weibo and WeChat sign-in plus a no-password login for an account bound to the device. On
 * start it opens LoginSettingActivity when no base address is stored; otherwise initLoginSet
 * fetches the server's login settings. Those settings decide whether find-password, register and
 * each third-party button are shown, and they are kept in mLoginSet for getSetInfo. Every
 * successful path ends in goMain, which starts an activity by class name and finishes this one.
 * onActivityResult forwards results to the QQ and Weibo SDKs and handles returns from the settings
 * and find-password screens.
 */
package com.zenreren.base.authentication.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.activities.register.PrimaryTeaStuActivity;
import com.zenreren.base.authentication.activities.register.UniversityTeaStuActivity;
import com.zenreren.base.authentication.api.AuthenticationLoader;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.Constant;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.base.authentication.base.LoginSetResult;
import com.zenreren.base.authentication.bean.AddressType;
import com.zenreren.base.authentication.library.RetrofitServiceManager;
import com.zenreren.base.authentication.utils.VersionUtil;
import com.zenreren.useraccount.library.DeviceBindAccountInfo;
import com.zenreren.useraccount.library.GetDeviceId;

import org.json.JSONObject;

/**
 * 登录界面: 账号密码登录, 登录设置, 找回密码, 注册, 第三方登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell a return from login settings apart from one from
     * password recovery.
     */
    private static final int REQUEST_LOGIN_SETTING = 0x01;
    private static final int REQUEST_FIND_PWD = 0x02;
    /**
     * 登录成功后进入的界面
     */
    private static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";
    /**
     * Started by class name only, so that class must exist in the host application; nothing here
     * refers to it at compile time.
     */
    private static final String CHECK_LOCK_ACTIVITY = "com.zenreren.listenclass.ui.CheckLockActivity";

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvSchool;
    private TextView tvFindPwd;
    private TextView tvRegister;
    private View llThird;
    private LoginOperate mLoginOperate;
    /**
     * Server login settings; null until initLoginSet succeeds, and until then getSetInfo returns
     * null for every type.
     */
    private LoginSetResult.DataBean mLoginSet;
    private Tencent mTencent;
    /**
     * Kept as fields because onActivityResult must forward SDK results to the same listener and
     * handler that started the login.
     */
    private IUiListener mQQListener;
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_activity_login);
        setCenterTitle(R.string.authentication_login);
        setLeftEvent(v -> finish());
        setRightText(getString(R.string.authentication_login_setting), v -> goLoginSetting());

        etAccount = findViewById(R.id.et_login_account);
        etPassword = findViewById(R.id.et_login_password);
        tvSchool = findViewById(R.id.tv_login_school);
        tvFindPwd = findViewById(R.id.tv_login_find_pwd);
        tvRegister = findViewById(R.id.tv_login_register);
        llThird = findViewById(R.id.ll_login_third);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        findViewById(R.id.tv_login_qq).setOnClickListener(this);
        findViewById(R.id.tv_login_weibo).setOnClickListener(this);
        findViewById(R.id.tv_login_weixin).setOnClickListener(this);
        View tvNoPassword = findViewById(R.id.tv_login_no_password);
        tvNoPassword.setOnClickListener(this);
        // The no-password entry is shown only when a bound account id is stored on the device.
        tvNoPassword.setVisibility(TextUtils.isEmpty(getBindAccount()) ? View.GONE : View.VISIBLE);

        mLoginOperate = new LoginOperate(this);
        // Prefills the account saved by an earlier login.
        etAccount.setText(FileManager.getInstence().getAccount());
        // With no stored base address the server is configured first; initLoginSet then runs from
        // onActivityResult once the settings screen reports success.
        if (TextUtils.isEmpty(new AddressOperater(this).getBaseAddress())) {
            goLoginSetting();
        } else {
            initLoginSet();
        }
    }

    private void goLoginSetting() {
        startActivityForResult(new Intent(this, LoginSettingActivity.class), REQUEST_LOGIN_SETTING);
    }

    /**
     * 根据服务器的登录设置显示找回密码、注册和第三方登录
     */
    private void initLoginSet() {
        AddressType addressType = new AddressOperater(this).getAddressType();
        tvSchool.setText(addressType == null ? "" : addressType.getSchoolName());
        // All optional entries start hidden, so nothing extra shows if the request fails or
        // returns an error.
        tvFindPwd.setVisibility(View.GONE);
        tvRegister.setVisibility(View.GONE);
        llThird.setVisibility(View.GONE);
        new AuthenticationLoader(RetrofitServiceManager.getGsonRetrofit(FileManager.getInstence().getAddress()))
                .getLoginSetInfo().subscribe(result -> {
                    if (result.getError() != 0 || result.getData() == null) {
                        return;
                    }
                    mLoginSet = result.getData();
                    tvFindPwd.setVisibility(mLoginSet.isShowGetPwdBack() ? View.VISIBLE : View.GONE);
                    tvRegister.setVisibility(mLoginSet.isShowStuSignPower() ? View.VISIBLE : View.GONE);
                    boolean anyThird = false;
                    if (isShowThirdLogin() && mLoginSet.getOpenSetInfo() != null) {
                        // The non-short-circuit | makes every showThird call run and set its
                        // button's visibility; with ||, the first enabled method would leave the
                        // later buttons unset. Example: QQ off, Weibo on, WeChat on shows two
                        // buttons and anyThird is true.
                        anyThird = showThird(R.id.tv_login_qq, Constant.QQ)
                                | showThird(R.id.tv_login_weibo, Constant.WEIBO)
                                | showThird(R.id.tv_login_weixin, Constant.WEIXIN);
                    }
                    // The whole third-party row stays hidden when no method is enabled or the
                    // manifest switch turns the feature off.
                    llThird.setVisibility(anyThird ? View.VISIBLE : View.GONE);
                }, throwable -> toast(R.string.authentication_login_set_failed));
    }

    private boolean showThird(int viewId, String type) {
        boolean show = getSetInfo(type) != null;
        findViewById(viewId).setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    /**
     * @return 该第三方登录方式的设置, 服务器未开启时为 null
     */
    private String getSetInfo(String type) {
        // The numeric openType is compared as a string with the Constant type and the first match
        // wins; a match whose setInfo is null also counts as disabled in showThird.
        if (mLoginSet != null && mLoginSet.getOpenSetInfo() != null) {
            for (LoginSetResult.DataBean.OpenSetInfoBean bean : mLoginSet.getOpenSetInfo()) {
                if (String.valueOf(bean.getOpenType()).equals(type)) {
                    return bean.getSetInfo();
                }
            }
        }
        return null;
    }

    private boolean isShowThirdLogin() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the metadata bundle is missing or has no isShowThirdLogin key, third-party login
            // is shown.
            return info.metaData == null || info.metaData.getBoolean("isShowThirdLogin", true);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the default is again to show third-party login.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            // The account is trimmed, but the password is used exactly as typed, so leading or
            // trailing spaces stay part of it.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(account)) {
                toast(R.string.authentication_login_account_empty);
            } else if (TextUtils.isEmpty(password)) {
                toast(R.string.authentication_login_password_empty);
            } else {
                hideKeyboard();
                // Hides the keyboard first, then passes goMain to LoginOperate as the completion
                // callback.
                mLoginOperate.login(account, password, this::goMain);
            }
        } else if (id == R.id.tv_login_find_pwd) {
            // Started for a result so that a recovered account can be filled back in
            // onActivityResult.
            startActivityForResult(new Intent(this, FindPwdActivity.class), REQUEST_FIND_PWD);
        } else if (id == R.id.tv_login_register) {
            // A VersionUtil version of 2 opens PrimaryTeaStuActivity for registration; any other
            // value opens UniversityTeaStuActivity.
            startActivity(new Intent(this, VersionUtil.getVersion(this) == 2
                    ? PrimaryTeaStuActivity.class : UniversityTeaStuActivity.class));
        } else if (id == R.id.tv_login_qq) {
            // The server's setInfo for the method is passed along and reaches thirdLogin together
            // with the user id from the SDK.
            qqLogin(getSetInfo(Constant.QQ));
        } else if (id == R.id.tv_login_weibo) {
            weiboLogin(getSetInfo(Constant.WEIBO));
        } else if (id == R.id.tv_login_weixin) {
            weixinLogin();
        } else if (id == R.id.tv_login_no_password) {
            noPasswordLogin();
        }
    }

    /**
     * @return 本机绑定的免密码登录账号, 未绑定时为空
     */
    private String getBindAccount() {
        return getSharedPreferences(DeviceBindAccountInfo.SP_NAME, MODE_PRIVATE)
                .getString(DeviceBindAccountInfo.KEY_ACCOUNT_ID, "");
    }

    /**
     * 免密码登录: 使用本机绑定的账号和设备标识
     */
    private void noPasswordLogin() {
        // Account and device id are sent joined by "|"; account a1 on device d9 gives "a1|d9".
        final String account = getBindAccount();
        new AuthenticationLoader(RetrofitServiceManager.getGsonRetrofit(FileManager.getInstence().getAddress()))
                .noPasswordLogin(LoginOperate.NO_PASSWORD_LOGIN, account + "|" + GetDeviceId.getDeviceId(this))
                .subscribe(result -> {
                    // Success needs error 0 and a JSON object payload, which is saved as the login
                    // with empty extra fields before goMain runs; otherwise the payload is shown
                    // as a toast.
                    if (result.getError() == 0 && result.getData().isJsonObject()) {
                        LoginOperate.saveLogin(new JSONObject(result.getData().toString()), account, "", "", "");
                        goMain();
                    } else {
                        toast(result.getData().getAsString());
                    }
                }, throwable -> toast(R.string.authentication_login_failed));
    }

    private String getMeta(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a metadata value of any type, such as a number, into text; no
            // metadata bundle gives an empty string.
            return info.metaData == null ? "" : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void qqLogin(final String setInfo) {
        // Only the digits of the QQ_APPID metadata are kept; "abc123" becomes "123".
        mTencent = Tencent.createInstance(getMeta("QQ_APPID").replaceAll("[^0-9]", ""), getApplicationContext());
        mQQListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The QQ result is read as a JSON object, and its openid is the id sent to
                // thirdLogin.
                String openId = ((JSONObject) o).optString("openid");
                mLoginOperate.thirdLogin(Constant.QQ, openId, setInfo, LoginActivity.this::goMain);
            }

            @Override
            public void onError(UiError uiError) {
                toast(R.string.authentication_login_third_failed);
            }

            @Override
            public void onCancel() {
                toast(R.string.authentication_login_third_cancel);
            }
        };
        // The answer comes back through onActivityResult, which passes it to mQQListener.
        mTencent.login(this, "all", mQQListener);
    }

    private void weiboLogin(final String setInfo) {
        // The SDK is installed again on each attempt, with a digits-only app key, the redirect url
        // and WEIBO_SCOPE, before authorize runs.
        WbSdk.install(this, new AuthInfo(this, getMeta("WEIBO_APPKEY").replaceAll("[^0-9]", ""), getMeta("WEIBO_REDIRECT_URL"), WEIBO_SCOPE));
        mSsoHandler = new SsoHandler(this);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // The uid from the Weibo token is the third-party id sent to thirdLogin.
                mLoginOperate.thirdLogin(Constant.WEIBO, token.getUid(), setInfo, LoginActivity.this::goMain);
            }

            @Override
            public void cancel() {
                toast(R.string.authentication_login_third_cancel);
            }

            @Override
            public void onFailure(WbConnectErrorMessage message) {
                toast(R.string.authentication_login_third_failed);
            }
        });
    }

    /**
     * 微信授权结果由微信回调界面处理
     */
    private void weixinLogin() {
        String appId = getMeta("WEIXIN_APPID");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        // Shows a message and stops before registering when WeChat is not installed.
        if (!api.isWXAppInstalled()) {
            toast(R.string.authentication_login_weixin_not_installed);
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is sent with the request and comes back with the reply.
        req.state = "zenreren_weixin_login";
        api.sendReq(req);
    }

    /**
     * 登录成功, 交给应用的加密锁检查界面
     */
    private void goMain() {
        Intent intent = new Intent();
        intent.setClassName(this, CHECK_LOCK_ACTIVITY);
        // finish() takes the login screen off the back stack once the next screen starts.
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SDK results are forwarded first; each handler exists only after its login was started,
        // hence the null checks.
        super.onActivityResult(requestCode, resultCode, data);
        if (mQQListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Login settings are reloaded only when the settings screen returns
        // SET_SERVER_SUCCESS_CODE.
        if (requestCode == REQUEST_LOGIN_SETTING && resultCode == LoginSettingActivity.SET_SERVER_SUCCESS_CODE) {
            initLoginSet();
        } else if (requestCode == REQUEST_FIND_PWD && data != null && data.getStringExtra(FindPwdActivity.FLAG) != null) {
            etAccount.setText(data.getStringExtra(FindPwdActivity.FLAG));
            etPassword.setText("");
        }
    }
}
