/*
 * Security settings hub. On creation it fetches the user's security info (password state, security
 * questions and bound email) and shows a password-state hint and the masked email. Taps open the
 * password, security-question or email screen for a result, passing the address and current data
 * along. Whenever one of them returns result code 3, the info is fetched again. A reply reporting
 * error 3 notifies CallBackManager and marks the token invalid, so the fetch is repeated on the
 * next onResume.
 */
package com.zenreren.useraccount.securitysetting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.securitysetting.bean.Que;
import com.zenreren.useraccount.userinfosetting.activities.AsBaseActivity;
import com.zenreren.useraccount.userinfosetting.base.CallBackManager;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.netrequest.UserinfoStringLoader;
import com.zenreren.useraccount.userinfosetting.utils.WebApiUtil;
import com.zenreren.useraccount.userinfosetting.utils.ZxGsonUtil;
import com.zenreren.useraccount.userinfosetting.view.ProDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

/**
 * 功能说明：修改密码，邮箱等绑定解绑
 */
public class SafeActivity extends AsBaseActivity implements View.OnClickListener {

    /**
     * Request codes for the child screens; onActivityResult ignores them and reacts only to the
     * result code.
     */
    private final int REQUEST_EMAIL = 0;
    private final int REQUEST_QUE = 1;
    private final int REQUEST_PWD = 2;
    private final int REQUEST_THIRD = 3;//第三方绑定界面请求码

    /**
     * PwdState from the last fetch; 0 shows the original-password hint, any other value clears it.
     */
    private int pwdState = -1;
    private String email;
    private TextView tHint;
    private TextView mEmailTextView;
    /**
     * Security questions from the last fetch, handed to PwdQueActivity as a parcelable list. The
     * list is created once and refilled in place by secInfoDataParse.
     */
    private ArrayList<Que> queList;
    private ProDialog proDialog;
    /**
     * Result code that the child screens set after a change; EmailActivity and PwdModifyActivity
     * pass the literal 3.
     */
    public static final int SAFE_RESULT_CODE_SUCCESS = 3;
    private boolean[] mLoginPlatform = new boolean[5];

    /**
     * Set when the server reports an invalid token; onResume then fetches again and clears the
     * flag.
     */
    private boolean isTokenInvalid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_userinfo_securitysetting_safe);
        init();
        for (int i = 0; i < mLoginPlatform.length; i++) {
            mLoginPlatform[i] = false;
        }
        // Created before the first fetch so that secInfoDataParse can refill it in place.
        queList = new ArrayList<Que>();
        // Every fetch in this class passes an empty parameter string.
        getSecInfo("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isTokenInvalid) {
            getSecInfo("");
            isTokenInvalid = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        setLeftEvent(this);
        setCenterTitle(R.string.manager_safe_actionbar_title);
        findViewById(R.id.llPwd).setOnClickListener(this);

        // For UserType 0 or 6 the question and email rows are hidden and get no click listeners,
        // so those two screens cannot be opened from here.
        LinearLayout llQue = (LinearLayout) findViewById(R.id.llQue);
        LinearLayout llEmail = (LinearLayout) findViewById(R.id.llEmail);
        //用户类型为0或6时隐藏密保问题和邮箱
        if (Personalset.UserType == 0 || Personalset.UserType == 6) {
            llQue.setVisibility(View.GONE);
            llEmail.setVisibility(View.GONE);
        } else {
            llQue.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.VISIBLE);
            findViewById(R.id.llQue).setOnClickListener(this);
            findViewById(R.id.llEmail).setOnClickListener(this);
        }
        tHint = (TextView) findViewById(R.id.tHint);
        mEmailTextView = (TextView) findViewById(R.id.tvEmail);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llPwd) {
            //换密码
            Intent intentPwd = new Intent(SafeActivity.this, PwdModifyActivity.class);
            // The address is passed on to each child screen, which builds its own Retrofit from
            // it.
            intentPwd.putExtra("address", address);
            startActivityForResult(intentPwd, REQUEST_PWD);
        } else if (id == R.id.llQue) {
            //修改问题
            Intent intentQue = new Intent(SafeActivity.this, PwdQueActivity.class);
            intentQue.putParcelableArrayListExtra("queList", queList);
            intentQue.putExtra("address", address);
            startActivityForResult(intentQue, REQUEST_QUE);
        } else if (id == R.id.llEmail) {
            //修改邮箱
            Intent intentEmail = new Intent(SafeActivity.this, EmailActivity.class);
            // A null or empty email, for example before the first fetch completes, opens
            // EmailActivity in bind mode.
            intentEmail.putExtra(EmailActivity.FLAG_EMAIL, email);
            intentEmail.putExtra("address", address);
            startActivityForResult(intentEmail, REQUEST_EMAIL);
        } else if (id == R.id.ivActionBarLeft) {
            finish();
        }
    }

    private void initData() {
        // The label shows the masked email, or is cleared when no email is bound.
        if (!TextUtils.isEmpty(email)) {
            String hideEmail = getHideEmail(email);
            mEmailTextView.setText(hideEmail);
        } else {
            mEmailTextView.setText("");
        }
    }

    /**
     * 把"XXXX@126.com"替换成XXX****@126.com的隐私信息
     * @param emailStr 输入字符串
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning 3 triggers a refetch, whatever its request code.
        if (resultCode == SAFE_RESULT_CODE_SUCCESS) {
            //需要重新刷新数据
            getSecInfo("");
        }
    }

    /**
     * 获取安全信息
     * @param param 访问参数
     */
    private void getSecInfo(String param) {
        // The dialog is dismissed in both consumers; on success only after parsing has updated the
        // views.
        showProcessDialog();
        Retrofit retrofit = RetrofitServiceManager.getStringRetrofit(address);
        UserinfoStringLoader loader = new UserinfoStringLoader(retrofit);
        loader.getUserSecInfo("GetSecInfo", Personalset.token, param).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                secInfoDataParse(s);
                dismissProcessDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProcessDialog();
                toast(R.string.manager_get_safeuserinfo_failed);
            }
        });
    }

    /**
     * 处理返回信息
     * @param jstr 返回的json
     */
    private void secInfoDataParse(String jstr) {
        // Expects error 0 with a data object holding PwdState, SecQue and SecEmail. Error 3 flags
        // the token as invalid, other errors show the load-failure toast, and an empty body shows
        // a timeout.
        if (!TextUtils.isEmpty(jstr)) {
            ZxGsonUtil gsonUtil = new ZxGsonUtil();
            JsonObject obj = WebApiUtil.getResult(jstr).getAsJsonObject();
            int error = obj.get("error").getAsInt();
            if (error == 0) {
                JsonObject result = obj.get("data").getAsJsonObject();
                pwdState = result.get("PwdState").getAsInt();
                if (pwdState == 0) {
                    tHint.setText(R.string.manager_safe_originalpassword);
                } else {
                    tHint.setText("");
                }
                //设置返回信息
                String queListStr = result.get("SecQue").toString();
                if (!"null".equalsIgnoreCase(queListStr)) {
                    List<Que> queListTemp = gsonUtil.jsonToList(queListStr, Que.class);
                    //设置数据
                    if (queListTemp != null && queListTemp.size() > 0) {
                        if (queList != null && queList.size() > 0) {
                            queList.clear();
                        }
                        queList.addAll(queListTemp);
                    } else if (queListTemp != null && queListTemp.size() == 0) {//没有数据
                        if (queList != null && queList.size() > 0) {
                            queList.clear();
                        }
                        queList.addAll(queListTemp);
                    }
                }
                // SecEmail is read as a string and shown masked by initData.
                email = result.get("SecEmail").getAsString();
                initData();
            } else {
                if (error == 3) {
                    // The flag is set before notifying CallBackManager, so the fetch repeats when
                    // this screen resumes.
                    isTokenInvalid = true;
                    CallBackManager.getInstance().invalid(error);
                    toast(R.string.manager_token_invalid);
                } else {
                    toast(R.string.manager_get_safeuserinfo_failed);
                }
            }
        } else {
            toast(R.string.network_timeout);
        }
    }

}
