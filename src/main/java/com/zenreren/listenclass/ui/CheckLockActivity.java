/*
 * Runs at startup after login and decides whether the user may enter the main screen. When
 * Constant.IS_JAVA_ENV is set it goes straight to MainActivity; otherwise it checks the user type,
 * fetches the server address over SOAP, and then checks the lock with the old endpoint. An HTTP
 * error or nonzero error code there falls back to the signed new endpoint. Each ending either
 * opens MainActivity or logs out and opens LoginActivity, and finishes this screen.
 */
package com.zenreren.listenclass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.manage.RxUrlManager;
import com.allen.library.observer.StringObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.activities.LoginActivity;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.Constant;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.app.ApiService;
import com.zenreren.listenclass.app.MainApplication;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.FileUtils;
import com.zenreren.listenclass.util.ToolUtils;
import com.zenreren.listenclass.util.soap.AbSoapParams;
import com.zenreren.listenclass.util.soap.DataFormat;
import com.zenreren.listenclass.util.soap.SoapUtil;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CheckLockActivity extends BaseActivity{

    private static final String TAG = "CheckLockActivity";
    //0旧锁  1新锁
    private int HTTP_MODE = 0;
    private static final int CHECK_LOCK_OLD = 0;
    private static final int CHECK_LOCK_NEW = 1;
    private static final int CHECK_LOGIN_COUNT = 2;

    private KProgressHUD mKProgressHUD;
    private String addrStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mKProgressHUD = new KProgressHUD(this);
        if (Constant.IS_JAVA_ENV){
            startActivity(new Intent(CheckLockActivity.this, MainActivity.class));
            finish();
        }else
        checkUserPermission();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress display is shown on every resume and dismissed on each path that finishes
        // the screen.
        mKProgressHUD.setLabel("正在检测加密锁").setCancellable(false).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKProgressHUD != null && mKProgressHUD.isShowing()) {
            mKProgressHUD.dismiss();
        }
        Log.i(TAG, "onDestroy: ");
    }

    /**
     *登录成功后检查用户登录权限
     */
    public void checkUserPermission() {
        // Only user types 0, 1 and 2 continue; any other type is logged out at once.
        if (CurrentUser.UserType != 0 && CurrentUser.UserType != 1 && CurrentUser.UserType != 2) {
            new LoginOperate(getApplicationContext()).logOut();
            ToastUtils.showShort("该账号没有登录权限");
            startActivity(new Intent(this, LoginActivity.class));
            mKProgressHUD.dismiss();
            finish();
        } else {
            getServerInfo();
        }
    }

    /**
     * 获取云端服务器信息
     */
    private void getServerInfo() {
        addrStr = new AddressOperater(getApplicationContext()).getBaseAddress();
        // The SOAP call goes to the base address the login stored, and the sysID and subjectID
        // parameters are sent as they stand.
        final String urlStr = addrStr + "Base/WS/Service_Basic.asmx?=WS_G_GetSubSystemServerInfo";

        final AbSoapParams sourceData = new AbSoapParams();
        sourceData.put("sysID", "D00");
        sourceData.put("subjectID", "");
        Observable.create(new ObservableOnSubscribe<SoapObject>() {
            @Override
            public void subscribe(ObservableEmitter<SoapObject> e) throws Exception {
                // Runs inside the Observable so the network call happens on the scheduler chosen
                // by switchSchedulers; an exception here reaches the error consumer.
                SoapObject object = SoapUtil.getWebServiceResult("http://LGCPWS_Basic.org/", "WS_G_GetSubSystemServerInfo", urlStr, sourceData);
                e.onNext(object);
            }
        }).compose(Transformer.<SoapObject>switchSchedulers()).subscribe(new Consumer<SoapObject>() {
            @Override
            public void accept(SoapObject object) throws Exception {
                KLog.w(object);
                KLog.i("onSuccess: "+ object.toString());
                // Sets the global web URL and the server IP taken from its domain, then rebuilds
                // the Rx base URL so the next lock request goes to the new server.
                ConstDefine.WebUrl = DataFormat.getInstance().getServerInfo(object);
                ConstDefine.serverIP = ToolUtils.analysisDomainname(ConstDefine.WebUrl);

                MainApplication.getInstance().initRxBaseUrl();
                checkOldLock();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mKProgressHUD.dismiss();
                throwable.printStackTrace();
                // Clearing WebUrl and logging out returns the user to the login screen.
                ConstDefine.WebUrl = null;
                new LoginOperate(getApplicationContext()).logOut();
                startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
    private void checkLock() {
        HTTP_MODE = CHECK_LOCK_NEW;

        addrStr = new AddressOperater(getApplicationContext()).getBaseAddress();
        Log.i(TAG, "checkLock: " + addrStr);
        // Points the HTTP client back at the base address, replacing the server URL set by
        // getServerInfo.
        RxUrlManager.getInstance().clear().setUrl(addrStr);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = formatter.format(new Date(System.currentTimeMillis()));

        // The key is the MD5 of "151" plus the current time, as uppercase hex, reversed and
        // lowercased: hex "AB12" becomes "21BA", then "21ba".
        String pwd = "151" + timeStr;

        String cipher = MD5(pwd);
        String newPwd = new StringBuffer(cipher).reverse().toString().toLowerCase();


        // The server is sent the same time string, so it can rebuild and match the key.
        String paramJson = "151|" + timeStr;

        RxHttpUtils
                .createApi(ApiService.class)
                .GetSubSystemLockerInfoByID("GetSubSystemLockerInfoByID",newPwd, paramJson)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String e) {
                        checkLockFail();

                    }

                    @Override
                    protected void onSuccess(String s) {
                        disposeNewLock(s);
                    }
                });
    }
    private void checkOldLock() {
        Log.i(TAG, "checkOldLock: ");
        HTTP_MODE = CHECK_LOCK_OLD;

        RxHttpUtils
                .createApi(ApiService.class)
                .GetLockInfo("151")
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new StringObserver() {
                    @Override
                    protected void onError(String e) {
                        // Any HTTP error on the old endpoint falls back to the new one, and
                        // isHideToast returns true for this request.
                        checkLock();
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onSuccess(String s) {
                        disposeOldLock(s);
                    }

                });
    }
    private void disposeNewLock(String result) {
        // Only a Result of 1 grants access; the -1 that getLockFlagNum returns for a nonzero error
        // or bad JSON counts as not authorized.
        int lockNum = getLockFlagNum(result);
        if (lockNum == 1)
            startActivity(new Intent(CheckLockActivity.this, MainActivity.class));
        else {
            new LoginOperate(getApplicationContext()).logOut();
            ToastUtils.showShort("亲，当前应用未授权开放，请联系管理员！");
            startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
        }
        mKProgressHUD.dismiss();
        finish();
    }

    private void checkLockFail() {
        new LoginOperate(getApplicationContext()).logOut();
        ToastUtils.showShort("获取锁控信息失败，请检查网络连接!");
        startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
        mKProgressHUD.dismiss();
        finish();
    }

    /**
     * Returns data.Result when the top-level error field is 0, and -1 otherwise or when parsing
     * fails.
     */
    public int getLockFlagNum(String str) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);
            int error = jsonObject.getInt("error");
            if (error == 0) {
                JSONObject jObj = (JSONObject) jsonObject.get("data");
                return jObj.getInt("Result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
    private void disposeOldLock(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            int error = jsonObject.getInt("error");
            // A zero error lets DataFormat read the lock flag; any other value falls back to the
            // new lock check.
            if (error == 0){
                boolean isCanLogin = DataFormat.getInstance().getLockFlag(result);
                if (isCanLogin) {
                    FileUtils.writeLogFile("登录成功" + " " + CurrentUser.UserName + "|" + CurrentUser.UserID, 0);
                    startActivity(new Intent(CheckLockActivity.this, MainActivity.class));

                }else {
                    new LoginOperate(getApplicationContext()).logOut();
                    ToastUtils.showShort("亲，当前应用未授权开放，请联系管理员！");
                    startActivity(new Intent(CheckLockActivity.this, LoginActivity.class));
                }
                mKProgressHUD.dismiss();
                finish();

            }else{
                checkLock();
            }
        } catch (JSONException e) {
            // A parse failure is only printed, with no navigation and no dismissal of the progress
            // display.
            e.printStackTrace();
        }

    }
    /**
     * Hashes the platform-default bytes of pwd and returns 32 uppercase hex characters, or null if
     * hashing throws.
     */
    public static String MD5(String pwd) {
        char[] hexDigits = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = pwd.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, but the mask keeps only the high nibble: 0xA3
                // gives 'A' here and '3' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }


}
