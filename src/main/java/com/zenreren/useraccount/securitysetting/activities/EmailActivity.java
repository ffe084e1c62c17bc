/*
 * Screen for binding a security email or replacing one already bound. The email passed in the
 * FLAG_EMAIL extra picks the mode in init. With an email, setState shows a masked hint of it and a
 * field for the new address; without one, it shows a single field and a bind button. Tapping
 * finish validates input in dealOperate, then setSecEmail sends it and setSecEmailDataParse reads
 * the reply. On success the activity finishes with result code 3, which the security screen treats
 * as a cue to reload.
 */
package com.zenreren.useraccount.securitysetting.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.userinfosetting.activities.AsBaseActivity;
import com.zenreren.useraccount.userinfosetting.base.CallBackManager;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.netrequest.UserinfoStringLoader;
import com.zenreren.useraccount.userinfosetting.utils.NetParamsUtils;
import com.zenreren.useraccount.userinfosetting.utils.StringUtil;
import com.zenreren.useraccount.userinfosetting.utils.WebApiUtil;
import com.zenreren.useraccount.userinfosetting.view.ProDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;

/**
 * 功能说明：绑定邮箱 解除绑定
 */
public class EmailActivity extends AsBaseActivity implements View.OnClickListener {
    private TextView tvLeftOld;
    private EditText etOldEmail;
    private TextView tvLeftNew;
    private EditText etNewEmail;
    private TextView tvFinish;
    private LinearLayout llNewEmail;
    private boolean isHaveEmail = false;//是否已经绑定邮箱
    /**
     * Whether the next tvFinish tap submits. It starts equal to isHaveEmail, so in bind mode the
     * first tap only switches the screen into input mode.
     */
    private boolean isFirst;
    private ProDialog proDialog;
    /**
     * Set only after a successful change, so exit reports result code 3 just in that case.
     */
    private boolean isSetSuccess = false;
    private String email;
    /**
     * Kept so onDestroy can dispose the pending request, which stops its callbacks from reaching a
     * destroyed activity.
     */
    private Disposable disposable;

    /**
     * Intent extra key for the currently bound email; null or empty means no email is bound and
     * the screen opens in bind mode.
     */
    public static final String FLAG_EMAIL = "email";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_userinfo_securitysetting_email);
        init();
    }

    @Override
    protected void onDestroy() {
        // Dispose before super.onDestroy so a late response cannot call toast or exit on this
        // activity.
        if (disposable != null) {
            disposable.dispose();
        }
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        setCenterTitle(R.string.manager_safe_email_set);
        setLeftEvent(this);
        tvLeftOld = (TextView) findViewById(R.id.tvLeftOld);

        etOldEmail = (EditText) findViewById(R.id.etOldEmail);
        llNewEmail = (LinearLayout) findViewById(R.id.llNewEmail);
        tvLeftNew = (TextView) findViewById(R.id.tvLeftNew);
        etNewEmail = (EditText) findViewById(R.id.etNewEmail);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        tvFinish.setOnClickListener(this);
        findViewById(R.id.linearlayout).setOnClickListener(this);
        //获取从上一个界面得到的邮箱字符串
        email = getIntent().getStringExtra(FLAG_EMAIL);
        // A non-empty extra selects change mode, with old and new fields; otherwise bind mode,
        // with one field.
        if (!TextUtils.isEmpty(email)) {
            isHaveEmail = true;
        } else {
            isHaveEmail = false;
        }
        isFirst = isHaveEmail;
        setState();

    }


    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // Without a success no result is set, so the caller gets the default cancelled result and
        // does not refetch.
        if (isSetSuccess) {
            setResult(3);//安全界面需要刷新信息
        }
        this.finish();
    }

    private void setState() {
        if (isHaveEmail) {
            String hideEmail = getHideEmail(email);
            String str = getString(R.string.manager_safe_email_old) +
                    getString(R.string.manager_safe_email_nor);
            tvLeftOld.setText(str);
            // The masked address is only a hint: the user must still type the full old email,
            // which dealOperate checks.
            etOldEmail.setHint(hideEmail);
            llNewEmail.setVisibility(View.VISIBLE);
            str = getString(R.string.manager_safe_email_new) +
                    getString(R.string.manager_safe_email_nor);
            tvLeftNew.setText(str);
        } else {
            // In bind mode the old-email field doubles as the single input and its label is
            // hidden.
            tvFinish.setText(R.string.manager_safe_email_bindemail);
            tvLeftOld.setVisibility(View.GONE);
            etOldEmail.setHint(R.string.manager_safe_email_hintoldnomemail);
        }
    }

    /**
     * 把"XXXX@126.com"替换成XXX****@126.com的隐私信息
     * @param emailStr 邮箱号
     * @return 隐私邮箱号
     */
    private String getHideEmail(String emailStr) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (!TextUtils.isEmpty(emailStr)) {
            String tt[] = emailStr.split("@");
            if (tt.length >= 2) {
                if (tt[0].length() < 3) {
                    stringBuilder.append(tt[0].substring(0, 1));
                    stringBuilder.append("****");
                } else {
                    stringBuilder.append(tt[0].substring(0, 3));
                    stringBuilder.append("****");
                }
                stringBuilder.append("@");
                stringBuilder.append(tt[1]);
            }
        }
        return stringBuilder.toString();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvFinish) {
            //完成
            if (!isFirst) {
                tvFinish.setText(R.string.finish);
                etOldEmail.setHint(R.string.manager_safe_email_input);
                isFirst = true;
            } else {
                dealOperate();
            }
        } else if (id == R.id.ivActionBarLeft) {
            //返回上一页
            exit();
        } else if (id == R.id.linearlayout) {
            //点击其他区域
            hideKeyboard();
        }
    }

    private void dealOperate() {
        // Checks run in order, empty fields first and then format, and the first failure shows a
        // toast and returns before any request is made.
        if (isHaveEmail) {
            //修改绑定
            String oldEmail = etOldEmail.getText().toString().trim();
            String newEmail = etNewEmail.getText().toString().trim();
            if (TextUtils.isEmpty(oldEmail)) {
                toast(getString(R.string.manager_safe_email_toast_null));
                return;
            }
            if (TextUtils.isEmpty(newEmail)) {
                toast(getString(R.string.manager_safe_email_input_new));
                return;
            }
            if (!StringUtil.checkEmail(oldEmail)) {
                toast(getString(R.string.manager_safe_email_old) +
                        getString(R.string.manager_safe_email_toast_type));
                return;
            }
            if (!StringUtil.checkEmail(newEmail)) {
                toast(getString(R.string.manager_safe_email_new) +
                        getString(R.string.manager_safe_email_toast_type));
                return;
            }
            // Change mode sends "1" with old and new email; bind mode below sends "0", an empty
            // old email and the typed address in the new-email slot.
            String params = NetParamsUtils.getRequestPm("1", oldEmail, newEmail);
            setSecEmail(params);
        } else {
            String oldEmail = etOldEmail.getText().toString().trim();
            if (TextUtils.isEmpty(oldEmail)) {
                toast(R.string.manager_safe_email_input);
                return;
            }
            if (!StringUtil.checkEmail(oldEmail)) {
                toast(R.string.manager_safe_email_toast_type);
                return;
            }
            String params = NetParamsUtils.getRequestPm("0", "", oldEmail);
            setSecEmail(params);
        }

    }

    /**
     * 处理解绑绑定绑定结果
     *
     * @param jstr
     */
    private void setSecEmailDataParse(String jstr) {
        // Expects error 0 with data.result equal to "true" (case-insensitive) for success. Error 3
        // shows the invalid-token message and notifies CallBackManager, and other errors or
        // results show the failure toast. An empty body is reported as a timeout.
        if (!TextUtils.isEmpty(jstr)) {
            JsonObject obj = WebApiUtil.getResult(jstr).getAsJsonObject();
            int error = obj.get("error").getAsInt();
            if (error == 0) {
                JsonObject jsonemail = obj.get("data").getAsJsonObject();
                String result = jsonemail.get("result").getAsString();
                if ("true".equalsIgnoreCase(result)) {
                    toast(R.string.manager_safe_email_toast_success);
                    isSetSuccess = true;
                    // exit runs after isSetSuccess is set, so it returns result code 3.
                    exit();
                } else {
                    toast(R.string.manager_safe_email_toast_fail);
                }
            } else {
                if (error == 3) {
                    toast(R.string.manager_token_invalid);
                    CallBackManager.getInstance().invalid(error);
                } else {
                    toast(R.string.manager_safe_email_toast_fail);
                }
            }
        } else {
            toast(R.string.network_timeout);
        }
    }

    /**
     * 解绑绑定绑定操作
     *
     * @param param
     */
    private void setSecEmail(String param) {
        // The progress dialog shown here is dismissed by both consumers below.
        showProcessDialog();
        //获取retrofit对象
        Retrofit retrofit = RetrofitServiceManager.getStringRetrofit(address);

        UserinfoStringLoader loader = new UserinfoStringLoader(retrofit);
        // The SetSecEmail method name and the current session token go with the packed parameters;
        // the subscription is saved for disposal in onDestroy.
        disposable = loader.setSecEmail("SetSecEmail", Personalset.token, param).subscribe(new Consumer<String>() {
            @Override
            public void accept(String jstr) throws Exception {
                // Parsing runs before the dialog is dismissed; on success it has already called
                // finish, and onDestroy also cancels a dialog left showing.
                setSecEmailDataParse(jstr);
                dismissProcessDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // RxJava routes an exception thrown by the success consumer, such as a malformed
                // JSON reply, here too, so it also shows the timeout toast.
                dismissProcessDialog();
                toast(R.string.network_timeout);
            }
        });
    }

}
