/*
 * Screen for changing the account password. Both the right action-bar text and tvFinish lead to
 * dealPwdEvent. It validates the three fields, runs the old and new passwords through
 * EncryptUtil.MD5 and packs them with the device IP for modifyPwd. modifyPwdDataParse maps the
 * numeric result to a toast. On success it finishes with result code 3, which makes the security
 * screen reload, and posts PWD_CHANGE_SUCCESS on UserInfoRxBus.
 */
package com.zenreren.useraccount.securitysetting.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.rxbus.UserInfoRxBus;
import com.zenreren.useraccount.userinfosetting.activities.AsBaseActivity;
import com.zenreren.useraccount.userinfosetting.base.CallBackManager;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.netrequest.UserinfoStringLoader;
import com.zenreren.useraccount.userinfosetting.utils.EncryptUtil;
import com.zenreren.useraccount.userinfosetting.utils.NetParamsUtils;
import com.zenreren.useraccount.userinfosetting.utils.StringUtil;
import com.zenreren.useraccount.userinfosetting.utils.WebApiUtil;
import com.zenreren.useraccount.userinfosetting.view.ProDialog;

import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;

/**
 * 功能说明：修改密码的界面
 */
public class PwdModifyActivity extends AsBaseActivity implements View.OnClickListener {

    private EditText mOldEditText;
    private EditText mNewEditText;
    private EditText mAffirmEditText;
    private ProDialog proDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_userinfo_securitysetting_pwd);
        init();
    }

    @Override
    protected void onDestroy() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        setCenterTitle(R.string.manager_safe_pwd);
        setLeftEvent(this);
        mOldEditText = (EditText) findViewById(R.id.pwdOld);
        mNewEditText = (EditText) findViewById(R.id.pwdNew);
        mAffirmEditText = (EditText) findViewById(R.id.pwdAffaim);
        findViewById(R.id.tvFinish).setOnClickListener(this);
        findViewById(R.id.linearlayout).setOnClickListener(this);
        // The action-bar text submits like tvFinish but hides the keyboard first.
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dealPwdEvent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvFinish) {
            //完成
            dealPwdEvent();
        } else if (id == R.id.linearlayout) {
            //隐藏键盘
            hideKeyboard();
        } else if (id == R.id.ivActionBarLeft) {
            //点击左上角，退回上个界面
            finish();
        }
    }

    private void dealPwdEvent() {
        // Order of checks: all three fields non-empty, old password passes check6Pwd, new password
        // passes checkPassword and then checkSafety, and the confirmation equals the new one after
        // trimming. The first failure toasts and returns, so no request is sent.
        String oldPwd = mOldEditText.getText().toString().trim();
        String newPwd = mNewEditText.getText().toString().trim();
        String affirmPwd = mAffirmEditText.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            toast(R.string.manager_safe_pwd_toast_originpwd_null);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            toast(R.string.manager_safe_pwd_toast_newpwd_null);
            return;
        }
        if (TextUtils.isEmpty(affirmPwd)) {
            toast(R.string.manager_safe_pwd_toast_confirmpwd_null);
            return;
        }
        if (StringUtil.check6Pwd(oldPwd) == false) {
            toast(R.string.old_password_no_part2);
            return;
        }
        if (StringUtil.checkPassword(newPwd) == false) {
            toast(R.string.password_no_part);
            return;
        }
        if (StringUtil.checkSafety(newPwd) == false) {
            toast(R.string.new_password_no_part);
            return;
        }
        if (!newPwd.equals(affirmPwd)) {
            toast(R.string.manager_safe_pwd_toast_notequals);
            return;
        }


        String ipAddress = WebApiUtil.getIPAddress();
        // A missing IP becomes an empty string, so null is never passed as the third parameter.
        ipAddress = ipAddress == null ? "" : ipAddress;

        // Only the old and new passwords go through EncryptUtil.MD5 and into the request; the
        // confirmation is compared locally and never sent.
        String requestPm = NetParamsUtils.getRequestPm(EncryptUtil.MD5(oldPwd), EncryptUtil.MD5(newPwd), ipAddress);
        modifyPwd(requestPm);
    }

    /**
     * 处理密码修改操作结果
     */
    private void modifyPwdDataParse(String jstr) {
        // With error 0, data.result is an integer: -1 shows the wrong-password toast, 1 means
        // success, 2 means old and new are the same, and 0 or any other value shows the generic
        // failure. Error 3 is handled as an invalid token.
        if (!TextUtils.isEmpty(jstr)) {
            JsonObject obj = WebApiUtil.getResult(jstr).getAsJsonObject();
            int error = obj.get("error").getAsInt();
            if (error == 0) {
                JsonObject jsonemail = obj.get("data").getAsJsonObject();
                int result = jsonemail.get("result").getAsInt();
                if (result == -1) {
                    toast(R.string.manager_safe_pwd_toast_pwderror);
                } else if (result == 0) {
                    toast(R.string.manager_safe_pwd_toast_fail);
                } else if (result == 1) {
                    toast(R.string.manager_safe_pwd_toast_success);
                    // Result code 3 matches SafeActivity.SAFE_RESULT_CODE_SUCCESS, so the security
                    // screen refetches its info.
                    setResult(3);
                    // finish only schedules teardown, so the broadcast below is still posted.
                    finish();
                    //发送更改密码成功的广播
                    UserInfoRxBus.getDefault().post("PWD_CHANGE_SUCCESS");
                } else if (result == 2) {
                    toast(R.string.manager_pwd_failed_old_new_same);
                } else {
                    toast(R.string.manager_safe_pwd_toast_fail);
                }
            } else {
                if (error == 3) {
                    toast(R.string.manager_token_invalid);
                    CallBackManager.getInstance().invalid(error);
                } else {
                    toast(R.string.manager_safe_pwd_toast_fail);
                }

            }
        } else {
            // An empty response body counts as a failed change, not a timeout.
            toast(R.string.manager_safe_pwd_toast_fail);
        }
    }

    /**
     * 修改密码
     *
     * @param param 申请参数
     */
    private void modifyPwd(String param) {
        // The dialog shown here is dismissed by both consumers; the success path parses first,
        // then dismisses.
        showProcessDialog();
        //获取retrofit对象
        Retrofit retrofit = RetrofitServiceManager.getStringRetrofit(address);

        UserinfoStringLoader loader = new UserinfoStringLoader(retrofit);
        // UpdatePwd is the method name sent with the session token and the packed parameters.
        loader.updatePwd("UpdatePwd", Personalset.token, param).subscribe(new Consumer<String>() {
            @Override
            public void accept(String jstr) throws Exception {
                modifyPwdDataParse(jstr);
                dismissProcessDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                // RxJava also routes exceptions thrown while parsing in the success consumer here,
                // so a malformed reply shows the failure toast.
                toast(R.string.manager_safe_pwd_toast_fail);
            }
        });
    }



}
