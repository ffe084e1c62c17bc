/*
 * Runs the login flow against the server address held in FileManager. The constructor loads the
 * saved login file and the base address, so an instance must exist before login or thirdLogin
 * builds its URL. Both login paths go through request, which shows a progress dialog and runs a
 * BaseTask. When the response carries error 0, saveLogin fills the static CurrentUser fields and
 * FileManager, then writes the file. openLoginDialog reuses login for a re-login prompt and
 * registers its callbacks in TokenManager. addressCheck is a blocking probe of a candidate address
 * that returns a numeric status.
 */
package com.zenreren.base.authentication.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.utils.EncryptUtil;
import com.zenreren.base.authentication.utils.LoginNetUtil;
import com.zenreren.base.authentication.utils.ToastUtil;
import com.zenreren.base.authentication.view.ProDialog;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * 登录操作: 读取已保存的登录信息, 账号密码/第三方登录, 注销, 重新登录对话框, 服务器地址校验
 */
public class LoginOperate {
    /**
     * Login.ashx 的账号密码登录方法
     */
    public static final String LOGIN = "Login";
    /**
     * Login.ashx 的免密码登录方法
     */
    public static final String NO_PASSWORD_LOGIN = "NoPasswordLogin";
    /**
     * request and openLoginDialog show dialogs with this context, so it must be one that can host
     * windows, such as an Activity.
     */
    private final Context context;

    public LoginOperate(Context context) {
        this.context = context;
        // 设置认证文件目录及文件名并读取登录信息, 之后才能读取服务器地址
        new InfoOperater(context).getUserInfo();
        // login and thirdLogin read the address from FileManager each time they are called, so
        // they use the value stored here unless something sets it again.
        FileManager.getInstence().setAddress(new AddressOperater(context).getBaseAddress());
    }

    /**
     * @return 1 表示已保存的登录信息可用, 否则需要重新登录
     */
    public int reLogin() {
        // Re-reads the authentication file on every call and maps its boolean result to 1 or 0.
        return new InfoOperater(context).getUserInfo() ? 1 : 0;
    }

    /**
     * 注销: 清空登录信息, 账号保留
     */
    public void logOut() {
        FileManager.getInstence().writeExit();
    }

    /**
     * 账号密码登录, 成功后保存登录信息并回调, 失败时提示服务器返回的信息
     */
    public void login(final String account, final String password, final LoginBack back) {
        // For example, login("t01", "abc", back) builds address + URL_SUFFIX +
        // changeParams("Login", {"t01", MD5("abc"), device IP}). The raw "abc" is still passed on,
        // so saveLogin can store both the hash and the original text. Empty third and openId
        // values record that this is not a third-party login.
        LoginNetUtil util = new LoginNetUtil();
        String url = FileManager.getInstence().getAddress() + Constant.URL_SUFFIX
                + util.changeParams(LOGIN, new String[]{account, EncryptUtil.MD5(password), util.getIPAddress()});
        request(util, url, account, password, "", "", back);
    }

    /**
     * 第三方登录 (type 为 Constant.QQ / WEIBO / WEIXIN), 账号须已绑定
     */
    public void thirdLogin(final String type, final String openId, String setInfo, final LoginBack back) {
        LoginNetUtil util = new LoginNetUtil();
        String url = FileManager.getInstence().getAddress() + Constant.URL_SUFFIX
                + util.changeParams(Constant.OpenLogin, new String[]{type, openId, util.getIPAddress()});
        // setInfo is stored before the request runs, so it stays in FileManager even if the login
        // then fails.
        FileManager.getInstence().setSetInfo(setInfo);
        // Account and password are empty here, so saveLogin takes the account from the response's
        // USER_ID field and stores an empty password.
        request(util, url, "", "", type, openId, back);
    }

    private void request(LoginNetUtil util, String url, final String account, final String password,
                         final String third, final String openId, final LoginBack back) {
        // The dialog is shown before the task starts and cancelled in onPostExecute, which runs
        // whether or not the response parsed.
        final ProDialog dialog = ProDialog.show(context);
        new BaseTask(util, context, url) {
            @Override
            public void onSuccess(JSONObject o) {
                JSONObject data = o.optJSONObject(Constant.PARSE_DATA);
                // A missing error field defaults to -1, so only an explicit 0 together with a data
                // object counts as success.
                if (o.optInt(Constant.PARSE_ERROR, -1) == 0 && data != null) {
                    saveLogin(data, TextUtils.isEmpty(account) ? data.optString(FileManager.USER_ID) : account,
                            password, third, openId);
                    back.loginSuccess();
                } else {
                    // On failure the data field is read as text and shown. If it is empty, the
                    // generic login-failed string is shown instead.
                    String msg = o.optString(Constant.PARSE_DATA);
                    ToastUtil.show(context, TextUtils.isEmpty(msg) ? context.getString(R.string.authentication_login_failed) : msg,
                            Toast.LENGTH_LONG);
                }
            }

            @Override
            protected void onPostExecute(JSONObject o) {
                dialog.cancel();
                // A null result means no JSON came back. The toast is shown here, and super is
                // still called afterwards so the base task sees the result.
                if (o == null) {
                    ToastUtil.show(context, R.string.authentication_login_failed, Toast.LENGTH_LONG);
                }
                super.onPostExecute(o);
            }
        }.execute();
    }

    /**
     * 将登录结果写入 CurrentUser 和 FileManager, 并保存到认证文件
     */
    public static void saveLogin(JSONObject data, String account, String password, String third, String openId) {
        FileManager manager = FileManager.getInstence();
        manager.setAccount(account);
        // The file keeps the MD5 of a non-empty password, or "" for third-party logins, while the
        // original text is kept separately through setOriginPwd.
        manager.setPassword(TextUtils.isEmpty(password) ? "" : EncryptUtil.MD5(password));
        manager.setOriginPwd(password);
        manager.setLoginThird(third);
        manager.setOpenId(openId);
        // optString yields "" for a missing key, and the two optInt calls below yield -1. Absent
        // fields therefore become empty or -1 rather than null.
        CurrentUser.Token = data.optString(FileManager.TOKEN);
        CurrentUser.UserID = data.optString(FileManager.USER_ID);
        CurrentUser.ShortName = data.optString(FileManager.SHORT_NAME);
        CurrentUser.UserName = data.optString(FileManager.USER_NAME);
        CurrentUser.Gender = data.optString(FileManager.GENDER);
        CurrentUser.GradeID = data.optString(FileManager.GRADE_ID);
        CurrentUser.GradeName = data.optString(FileManager.GRADE_NAME);
        CurrentUser.GlobalGrade = data.optString(FileManager.GlobalGrade);
        CurrentUser.GroupID = data.optString(FileManager.GROUP_ID);
        CurrentUser.GroupName = data.optString(FileManager.GROUP_NAME);
        CurrentUser.SubjectIDs = data.optString(FileManager.SUBJECT_IDS);
        CurrentUser.SubjectNames = data.optString(FileManager.SUBJECT_NAMES);
        CurrentUser.UserType = data.optInt(FileManager.USER_TYPE, -1);
        CurrentUser.UserClass = data.optInt(FileManager.USER_CLASS, -1);
        CurrentUser.PhotoPath = data.optString(FileManager.PHOTOPATH);
        CurrentUser.PreLoginTime = data.optString(FileManager.PRE_LOGIN_TIME);
        CurrentUser.PreLoginIP = data.optString(FileManager.PRE_LOGIN_IP);
        CurrentUser.Sign = data.optString(FileManager.SIGN);
        CurrentUser.SchoolID = data.optString(FileManager.SCHOOL_ID);
        CurrentUser.SchoolName = data.optString(FileManager.SCHOOL_NAME);
        CurrentUser.UpdateTime = data.optString(FileManager.UPDATE_TIME);
        CurrentUser.LoginInfo = data.optString(FileManager.LOGIN_INFO);
        CurrentUser.StudyLevel = data.optString(FileManager.StudyLevel);
        CurrentUser.CityID = data.optString(FileManager.CITY_ID);
        CurrentUser.CityName = data.optString(FileManager.CITY_NAME);
        CurrentUser.CountyID = data.optString(FileManager.COUNTRY_ID);
        CurrentUser.CountyName = data.optString(FileManager.COUNTRY_NAME);
        CurrentUser.SchoolUrl = data.optString(FileManager.SCHOOL_URL);
        // write() comes last so the file receives every value set above.
        manager.write();
    }

    /**
     * 登录信息失效时的重新登录对话框
     *
     * @param cancelable     对话框能否取消
     * @param accountEnabled 能否修改账号
     */
    public void openLoginDialog(final LoginBack loginBack, boolean cancelable, boolean accountEnabled, final ExitBack exitBack) {
        // The callbacks are registered with TokenManager before the dialog appears.
        TokenManager.getInstance().setLoginBack(loginBack);
        TokenManager.getInstance().setExitBack(exitBack);
        View view = View.inflate(context, R.layout.authentication_dialog_relogin, null);
        final EditText etAccount = view.findViewById(R.id.et_relogin_account);
        final EditText etPassword = view.findViewById(R.id.et_relogin_password);
        etAccount.setText(FileManager.getInstence().getAccount());
        etAccount.setEnabled(accountEnabled);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.authentication_relogin_title)
                .setView(view)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.authentication_login, null)
                .setNegativeButton(R.string.authentication_exit, null)
                .create();
        // getButton returns null until show() has run. Buttons built with a null listener and
        // given their own click listener do not auto-dismiss, so the dialog stays open after empty
        // input or a failed login.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The account is trimmed but the password is taken exactly as typed.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtil.show(context, R.string.authentication_login_input_empty, Toast.LENGTH_SHORT);
                return;
            }
            // The dialog is dismissed only on success. On failure, request shows the error toast
            // and the user can try again in the same dialog.
            login(account, password, () -> {
                dialog.dismiss();
                loginBack.loginSuccess();
            });
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            exitBack.exit();
        });
    }

    /**
     * 校验服务器地址 (阻塞, 在后台线程调用)
     *
     * @return 1 可用, 0 不可用, -1 无网络, -2 超时
     */
    public int addressCheck(String url, int timeout) {
        LoginNetUtil util = new LoginNetUtil();
        // Returns -1 before making any request when there is no network.
        if (util.getNetworkState(context) == LoginNetUtil.FLAG_ERROR) {
            return -1;
        }
        try {
            // Any JSON that contains the error key counts as usable, whatever its value. For
            // example, {"error":5} gives 1, a null response gives 0, and a socket timeout gives
            // -2.
            JSONObject o = util.get(url + Constant.URL_SUFFIX + "?method=GetOpenSetInfoAndSignPower&params=", timeout);
            return o != null && o.has(Constant.PARSE_ERROR) ? 1 : 0;
        } catch (SocketTimeoutException e) {
            return -2;
        }
    }
}
