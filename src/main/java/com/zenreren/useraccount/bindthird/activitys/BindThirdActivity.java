/*
 * Lets a signed-in user link or unlink WeChat, QQ and Weibo accounts, shown as three list rows
 * backed by mThirdAccountData. On start it reads the SDK keys from manifest meta-data and asks the
 * server for the current bindings to fill the rows. Tapping an empty row starts that platform's
 * SDK authorization. Each result comes back by its own path (onNewIntent for WeChat,
 * onActivityResult for QQ and Weibo), is turned into openId, nickname and avatar URL, and ends in
 * bindOpen. Tapping a filled row asks for confirmation and calls unBindOpen, and a successful
 * reply writes or clears the row whose index is the bind type, with type 4 mapped to row 0.
 */
package com.zenreren.useraccount.bindthird.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.bindthird.adapter.ThridAdapter;
import com.zenreren.useraccount.bindthird.bean.SlideOpenAccountBean;
import com.zenreren.useraccount.bindthird.bean.SlideSecInfoBean;
import com.zenreren.useraccount.bindthird.bean.ThirdAccount;
import com.zenreren.useraccount.bindthird.net.ThirdLoader;
import com.zenreren.useraccount.library.ClassURLDecoderUtil;
import com.zenreren.useraccount.library.StringUtils;
import com.zenreren.useraccount.userinfosetting.activities.AsBaseActivity;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.utils.NetParamsUtils;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class BindThirdActivity extends AsBaseActivity implements View.OnClickListener {
    /**
     * Filled by getDataFromConfig from manifest meta-data with every non-digit character stripped,
     * and stays null if that lookup fails before reaching it; WEIBO_APPKEY is handled the same
     * way.
     */
    private String QQ_APPID;
    private String WEIBO_APPKEY;

    /**
     * Read from meta-data unchanged and passed to AuthInfo together with the app key and scope.
     */
    private String WEIBO_REDIRECT_URL;

    /**
     * Comma-separated Weibo permission list handed to AuthInfo each time weiboAuthen runs.
     */
    private final String WEIBO_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * Read from meta-data without stripping; weixinAuthen uses it both to create the IWXAPI and to
     * register the app.
     */
    private String WEIXIN_APPID;

    //第三方登录， start
    private List<ThirdAccount> mThirdAccountData;
    /**
     * Shows mThirdAccountData; rows are changed in place and redrawn with notifyDataSetChanged, so
     * the list instance given here must stay the one every handler edits.
     */
    private ThridAdapter mAdapter;
    private RecyclerView mThirdRecycler;
    private AuthInfo mAuthInfo;//微博授权信息
    private SsoHandler mSsoHandler;//微博授权回调
    private Oauth2AccessToken mAccessToken;//微博授权令牌
    private Tencent mTencent;//QQ登录授权类
    private UserInfo mInfo;//QQ用户信息获取类
    //第三方登录，end

    private AlertDialog unBindDialog;

    /**
     * List row of the last tapped item, kept before the WeChat type mapping, so it is 0, 1 or 2;
     * it becomes the last request parameter of each bind.
     */
    private int current_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_slide_third);
        setCenterTitle("第三方账号绑定设置");
        setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init must run before getSecInfo, because the server reply is written into the rows init
        // creates.
        init();
        setLeftEvent(this);

        // The SDK keys are read here, before any tap can start an authorization that needs them.
        getDataFromConfig();
        getSecInfo();


    }

    private void init() {
        mThirdAccountData = new ArrayList<>();
        // Three blank rows, one per platform; a row whose openID, nickname and photo are all empty
        // counts as unbound.
        for (int i = 0; i < 3; i++) {
            ThirdAccount account = new ThirdAccount(i);
            account.setOpenID("");
            account.setNickName("");
            account.setPhotoPath("");
            mThirdAccountData.add(account);
        }

        mThirdRecycler = (RecyclerView) findViewById(R.id.third_recycler);
        mAdapter = new ThridAdapter(R.layout.useraccount_item_third, mThirdAccountData);
        mThirdRecycler.setLayoutManager(new LinearLayoutManager(this));
        mThirdRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThirdAccount account = mThirdAccountData.get(position);
                int accountType = account.getAccountType();
                String photoPath = account.getPhotoPath();
                String openID = account.getOpenID();
                String nickName = account.getNickName();
                // Example: tapping row 0 stores current_position = 0, maps the type to 4 and calls
                // bindAccount(4), which starts WeChat authorization.
                current_position = accountType;

                accountType = accountType == 0 ? 4 : accountType; //列表第0项为微信，对应绑定类型4
                // Only a row with all three fields empty is bound anew; any filled field sends the
                // tap to the unbind dialog with the mapped type and the stored openID.
                if (TextUtils.isEmpty(photoPath) && TextUtils.isEmpty(openID) && TextUtils.isEmpty(nickName)) {
                    bindAccount(accountType);
                } else {
                    unbindAccount(accountType, openID);
                }

            }
        });


    }


    /**
     * 绑定第三方账号  accountType- 4微信，1 QQ，2微博
     */
    private void bindAccount(int accountType) {

        // Any type other than 1, 2 or 4 does nothing.
        switch (accountType) {
            case 1:
                qqAuthen();
                break;
            case 2:
                weiboAuthen();
                break;
            case 4:
                weixinAuthen();
                break;
        }
    }

    /**
     * 微信授权，结果经 onNewIntent 返回
     */
    private void weixinAuthen() {
        //检测手机是否装微信客户端
        if (!checkWeixinClient()) {
            // Without the WeChat client the request is never sent, so onNewIntent gets no bind
            // result.
            toast("您尚未安装微信客户端，无法使用微信绑定功能");
            return;
        }
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WEIXIN_APPID, true);
        wxapi.registerApp(WEIXIN_APPID);
        final SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info; the state is a fixed marker string sent along with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "zenreren_weixin_login_thirdbind";
        wxapi.sendReq(req);
    }

    /**
     * 检测手机是否装有微信
     */
    private boolean checkWeixinClient() {
        // Scans every installed package with a case-insensitive name match; flags 0 loads only
        // basic package info.
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equalsIgnoreCase("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -5 is only a default that matches no case, so an intent without SourceType is ignored.
        int SrcType = intent.getIntExtra("SourceType", -5);
        switch (SrcType) {
            case 2:
                Bundle bundle1 = intent.getExtras();
                if (bundle1 == null)
                    return;
                // Only loginflag equal to "bind" goes on; e.g. row 0 tapped gives parameters {"4",
                // openId, nickname, headUrl, "0"} and bindOpen with type 4.
                if (!TextUtils.isEmpty(bundle1.getString("loginflag")) && bundle1.getString("loginflag").equals("bind")) {
                    String openId = bundle1.getString("WEIXIN_OPENID");
                    String nickname = bundle1.getString("WEIXIN_NICKNAME");
                    String headUrl = bundle1.getString("WEIXIN_HEADURL");
                    String params = NetParamsUtils.getRequestPm(new String[]{"4", openId, nickname, headUrl, "" + current_position});
                    bindOpen(params, 4,current_position, openId, nickname, headUrl);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 微博授权，结果由 weiboLoginListener 接收
     */
    private void weiboAuthen() {
        // A new AuthInfo is installed each time; the SsoHandler is kept in a field because
        // onActivityResult must hand it the Weibo result.
        WbSdk.install(this, mAuthInfo = new AuthInfo(this, WEIBO_APPKEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE));
        mSsoHandler = new SsoHandler(BindThirdActivity.this);
        mSsoHandler.authorize(weiboLoginListener);
    }

    private WbAuthListener weiboLoginListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            mAccessToken = oauth2AccessToken;
            Log.e("SlideThirdActivity", "cause by:uid=" + mAccessToken.getUid());
            // The user lookup runs only for a valid session with a uid or a token present.
            if (mAccessToken.isSessionValid()) {
                if (!TextUtils.isEmpty(mAccessToken.getUid()) || !TextUtils.isEmpty(mAccessToken.getToken()))
                    getWeiboUserInfo(mAccessToken.getToken(), mAccessToken.getUid());
            }
        }

        @Override
        public void cancel() {
            Log.e("SlideThirdActivity", "cause by:取消新浪授权");
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            Log.e("SlideThirdActivity", "cause by:" + wbConnectErrorMessage.getErrorCode() + wbConnectErrorMessage.getErrorMessage());
        }
    };

    private void getWeiboUserInfo(String accessToken, final String openid) {
        showProcessDialog();
        // A Retrofit with a String converter on the Weibo API host, so the reply is parsed by hand
        // below.
        Retrofit mRetrofit = RetrofitServiceManager.getStringRetrofit("https://api.weibo.com/");
        ThirdLoader mloader = new ThirdLoader(mRetrofit);
        mloader.getWeiboUserInfo(accessToken, openid)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.e("SlideThirdActivity", "新浪微博授权成功" + s);
                        JSONObject object = new JSONObject(s);
                        // A missing key makes getString throw here, which ends in the error
                        // consumer below with the failure toast.
                        String headPic = object.getString("profile_image_url");
                        String nickName = object.getString("name");
                        // Bind type 2 with the Weibo uid as openId and the profile image as
                        // avatar, e.g. {"2", uid, name, imageUrl, "2"} for row 2.
                        String params = NetParamsUtils.getRequestPm(new String[]{"2", openid, nickName, headPic, "" + current_position});
                        bindOpen(params, 2,current_position, openid, nickName, headPic);
                        dismissProcessDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("SlideThirdActivity", "新浪微博授权失败" + throwable.getCause() + throwable.getMessage());
                        dismissProcessDialog();
                        ToastUtil.toast(getApplicationContext(), "绑定失败!!!");
                    }
                });
    }



    private void qqAuthen() {
        // mTencent is kept in a field because initOpenidAndToken, ready and the user-info listener
        // all read it; the login result comes back through onActivityResult to qqLoginListener.
        mTencent = Tencent.createInstance(QQ_APPID, getApplicationContext());
        mTencent.login(BindThirdActivity.this, "all", qqLoginListener);
    }

    IUiListener qqLoginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // The token must be stored first, because getQQUserInfo only proceeds once ready sees
            // a valid session and an openId.
            initOpenidAndToken(values);
            getQQUserInfo();
        }

        @Override
        public void onError(UiError e) {
            super.onError(e);
            Log.i("TAG", "error:" + e.toString());
        }

        @Override
        public void onComplete(Object o) {
            super.onComplete(o);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };

    /**
     * Drops null replies and empty JSON objects before doComplete, so subclasses only override
     * doComplete for real work; the cast expects the SDK to hand over a JSONObject.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }

            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Token and openId are set only when all three values are non-empty; a missing key throws and
     * is swallowed, leaving mTencent without a session so ready fails afterwards.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private void getQQUserInfo() {
        // Without a ready session no user-info request is made and the bind never starts.
        if (ready(BindThirdActivity.this)) {
            mInfo = new UserInfo(BindThirdActivity.this, mTencent.getQQToken());
            IUiListener listener = new UserInfoIUIListener();
            mInfo.getUserInfo(listener);

        }

    }

    private class UserInfoIUIListener implements IUiListener {
        @Override
        public void onComplete(Object object) {
            // figureurl_qq_1 becomes the avatar and the openId comes from mTencent; figureurl is
            // only logged. Any missing key ends in the catch with the failure toast.
            org.json.JSONObject response = (org.json.JSONObject) object;
            try {
                String nickName = response.getString("nickname");
                String qqic30 = response.getString("figureurl_qq_1");

                String qqzone30 = response.getString("figureurl");

                Log.i("cloud", "nickname=" + nickName + "qqic=" + qqic30 + "qqzone30" + qqzone30);

                // Bind type 1, e.g. {"1", openId, nickname, avatarUrl, "1"} when row 1 was tapped.
                String params = NetParamsUtils.getRequestPm(new String[]{"1", mTencent.getOpenId(), nickName, qqic30, "" + current_position});
                bindOpen(params, 1,current_position, mTencent.getOpenId(), nickName, qqic30);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.toast(getApplicationContext(), "绑定失败!!!");
            }

        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
            // Cancelling the user-info request only shows a toast; no row changes.
            Toast.makeText(BindThirdActivity.this, "已取消QQ登录!", Toast.LENGTH_SHORT).show();
        }
    }


    private boolean ready(Context context) {
        // A null mTencent returns false without a toast; otherwise a toast appears whenever the
        // session is invalid or the openId is null.
        if (mTencent == null) {
            return false;
        }
        boolean ready = mTencent.isSessionValid()
                && mTencent.getQQToken().getOpenId() != null;
        if (!ready)
            Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        return ready;
    }

    //绑定第三方账号 type = 绑定类型, openId = 第三方openid, nickname = 昵称, qqpic = 用户头像url
    private void bindOpen(String params, final int type, final int groupPosition, final String openId, final String nickname, final String qqpic) {
        //已绑定判断
        for (ThirdAccount account :
                mThirdAccountData) {
            // Compares against the openID of every row, so an account already held by any row
            // stops here before any request; unbound rows hold empty openIDs, which a real id
            // doesn't match.
            if (openId.equals(account.getOpenID())) {
                ToastUtil.show(BindThirdActivity.this, "该账号已绑定", Toast.LENGTH_SHORT);
                return;
            }

        }

        showProcessDialog();

        // address comes from the base class, and the Gson Retrofit turns the reply into
        // SlideOpenAccountBean; the user's token goes with every call.
        Retrofit mRetrofit = RetrofitServiceManager.getGsonRetrofit(address);
        ThirdLoader mloader = new ThirdLoader(mRetrofit);

        mloader.openBind(Personalset.token, params)
                .subscribe(new Consumer<SlideOpenAccountBean>() {
                    @Override
                    public void accept(SlideOpenAccountBean slideOpenAccountBean) throws Exception {
                        // The row is updated before the progress dialog closes.
                        bindOpenDataParse(slideOpenAccountBean, type, groupPosition, openId, nickname, qqpic);
                        dismissProcessDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProcessDialog();
                        ToastUtil.toast(getApplicationContext(), "绑定失败!!!");
                        throwable.printStackTrace();
                    }
                });
    }

    //绑定结果处理
    private void bindOpenDataParse(SlideOpenAccountBean bean, int type, int groupPosition, String openId, String nickname, String qqpic) {
        if (bean == null)
            return;
        // The error string is read as an int code: 0 fills the row, 3 asks the user to log in
        // again, and any other value reports a failed bind.
        int error = StringUtils.safeStringToInt(bean.getError());
        if (error == 0) {
            // Type 4 maps to row 0, while types 1 and 2 index their rows directly; e.g. a WeChat
            // bind writes row 0.
            int account = type == 4 ? 0 : type;
            ThirdAccount thirdAccount = mThirdAccountData.get(account);
            thirdAccount.setOpenID(openId);
            thirdAccount.setNickName(nickname);
            thirdAccount.setPhotoPath(qqpic);
            mAdapter.notifyDataSetChanged();
        } else if (error == 3) {
            ToastUtil.toast(getApplicationContext(), "登录信息失效，请重新登录!");
        } else {
            ToastUtil.toast(getApplicationContext(), "绑定账号失败!");
        }

    }


    /**
     * 提示是否要取消绑定
     */
    private void unbindAccount(final int currentPosition, final String openID) {
        // The negative button, labelled 确定, sends the unbind with parameters {type, openID}, e.g.
        // {"4", openID} for WeChat; the positive button, labelled 取消, only closes the dialog.
        unBindDialog = new AlertDialog.Builder(this).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String params = NetParamsUtils.getRequestPm(new String[]{currentPosition + "", openID});
                unBindOpen(params, currentPosition);
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (unBindDialog != null && unBindDialog.isShowing()) {
                    unBindDialog.dismiss();
                }
            }
        }).setTitle("提示").setMessage("你是否要解除绑定?").create();

        unBindDialog.show();
    }


    private void unBindOpen(String params, final int type) {

        // Same server and token as bindOpen; type is the mapped bind type, so 4 for WeChat.
        showProcessDialog();
        Retrofit mRetrofit = RetrofitServiceManager.getGsonRetrofit(address);
        ThirdLoader mloader = new ThirdLoader(mRetrofit);
        mloader.unBindOpen(Personalset.token, params)
                .subscribe(new Consumer<SlideOpenAccountBean>() {
                    @Override
                    public void accept(SlideOpenAccountBean slideOpenAccountBean) throws Exception {
                        // The dialog closes before parsing here, so a reply that ends early on
                        // null still leaves no spinner.
                        dismissProcessDialog();
                        unBindOpenDataParse(slideOpenAccountBean, type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProcessDialog();
                        ToastUtil.toast(getApplicationContext(), "解绑失败！");
                    }
                });
    }

    private void unBindOpenDataParse(SlideOpenAccountBean bean, int accountType) {
        if (bean == null) {
            return;
        }
        int error = StringUtils.safeStringToInt(bean.getError());
        if (0 == error) {
            // Clearing all three fields returns the row to the unbound state, so the next tap on
            // it starts a new bind.
            int accountTY = accountType == 4 ? 0 : accountType;
            ThirdAccount tha = mThirdAccountData.get(accountTY);
            tha.setPhotoPath("");
            tha.setNickName("");
            tha.setOpenID("");
            mAdapter.notifyDataSetChanged();
        } else if (3 == error) {
            ToastUtil.toast(getApplicationContext(), "登录信息失效，请重新登录!");
        } else {
            ToastUtil.toast(getApplicationContext(), "解除绑定失败!");
        }
    }

    @Override
    public void onClick(View v) {
        // Finishes the screen when the action-bar back icon is clicked.
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }

    }


    /**
     * GetSecInfo	获取安全信息--安全信息界面加载
     */
    private void getSecInfo() {
        // Without a token or server address no request is made, and the rows stay blank.
        if (TextUtils.isEmpty(Personalset.token) || TextUtils.isEmpty(address)) {
            ToastUtil.toast(getApplicationContext(), "参数有误");
            return;
        }

        showProcessDialog();

        Retrofit mRetrofit = RetrofitServiceManager.getGsonRetrofit(address);
        ThirdLoader mloader = new ThirdLoader(mRetrofit);
        // The second parameter is sent as an empty string.
        mloader.getSecInfo(Personalset.token, "")
                .subscribe(new Consumer<SlideSecInfoBean>() {
                    @Override
                    public void accept(SlideSecInfoBean userLoginBean) throws Exception {
                        dismissProcessDialog();
                        getSecInfoDataParse(userLoginBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProcessDialog();
                        ToastUtil.toast(getApplicationContext(), "初始化界面失败");//没有走完解析就挂了
                    }
                });
    }

    private void getSecInfoDataParse(SlideSecInfoBean bean) {

        if (bean == null) {
            ToastUtil.toast(getApplicationContext(), "获取数据失败!");
            return;
        }

        // Fields are decoded as UTF-8 through ClassURLDecoderUtil before any of them is read
        // below.
        ClassURLDecoderUtil.decode(bean, "utf-8");

        int Error = StringUtils.safeStringToInt(bean.getError());//错误代码
        if (Error == 0) {

            List<SlideSecInfoBean.DataBean.OpenBinderBean> openbind = bean.getData().getOpenBinder();
            // An empty or missing binding list leaves the rows blank and skips the redraw.
            if (openbind == null || openbind.size() <= 0)
                return;

            //OpenType 为4(微信)时对应列表第0项
            for (int i = 0; i < openbind.size(); i++) {
                // Only OpenType 1, 2 and 4 land on one of the three rows; e.g. OpenType "4" writes
                // row 0 and "2" writes row 2.
                int openType = StringUtils.safeStringToInt(openbind.get(i).getOpenType());
                ThirdAccount account = mThirdAccountData.get(openType == 4 ? 0 : openType);
                account.setPhotoPath(openbind.get(i).getPhotoPath());
                account.setNickName(openbind.get(i).getNickName());
                account.setOpenID(openbind.get(i).getOpenID());
            }

            // One redraw after all bindings have been copied.
            mAdapter.notifyDataSetChanged();

        }

    }


    private void getDataFromConfig() {
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Every non-digit is stripped, so a meta-data value such as "id123" becomes "123"; a
            // missing key throws NullPointerException, which is caught, leaving this and later
            // fields null.
            QQ_APPID = appInfo.metaData.getString("QQ_APPID").replaceAll("[^0-9]", "");
            WEIBO_APPKEY = appInfo.metaData.getString("WEIBO_APPKEY").replaceAll("[^0-9]", "");
            // The redirect URL and the WeChat ID are used exactly as stored.
            WEIBO_REDIRECT_URL = appInfo.metaData.getString("WEIBO_REDIRECT_URL");
            WEIXIN_APPID = appInfo.metaData.getString("WEIXIN_APPID");
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 登录回调请求码
        if ((requestCode == 11101 || requestCode == 10102) && data != null) {
            // Only these two request codes with data go to the Tencent SDK, which reports through
            // qqLoginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        // Once weiboAuthen has run, the Weibo handler receives every result, whatever its request
        // code.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


}
