/*
 * Receives WeChat SDK callbacks: the intent is passed to IWXAPI, which calls onReq or onResp. Only
 * a successful SendAuth response carrying the bind state goes further. Its code is exchanged for
 * an access token and openid, and user info is then fetched, both on an io thread. Back on the
 * main thread, the user's openid, nickname and avatar URL are passed to BindThirdActivity. Any
 * other callback finishes the activity, and a failure anywhere in the chain finishes it with a
 * toast.
 */
package com.zenreren.listenclass.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenreren.useraccount.bindthird.activitys.BindThirdActivity;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信授权的回调界面: 用授权码向微信换取 openid 和用户信息, 交给绑定界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String BIND_STATE = "zenreren_weixin_login_thirdbind";
    private IWXAPI api;
    private Bundle meta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // App id, API base URL and secret come from the application's manifest meta-data. If
            // the lookup fails, an empty Bundle is used instead.
            meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            meta = new Bundle();
        }
        api = WXAPIFactory.createWXAPI(this, meta.getString("WEIXIN_APPID"), false);
        // When the SDK does not handle the intent, there is nothing to wait for, so the screen
        // closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before the SDK handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled here, so the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The state must equal BIND_STATE, so only an authorization started with that state leads
        // to binding.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK
                || !BIND_STATE.equals(((SendAuth.Resp) resp).state)) {
            finish();
            return;
        }
        final String base = meta.getString("WEIXIN_API_URL");
        final String code = ((SendAuth.Resp) resp).code;
        Observable.fromCallable(() -> {
            // The two GETs run in sequence, and the second needs the token and openid from the
            // first. A missing key makes getString throw, which lands in the error handler.
            JSONObject token = get(base + "sns/oauth2/access_token?appid=" + meta.getString("WEIXIN_APPID")
                    + "&secret=" + meta.getString("WEIXIN_SECRET") + "&code=" + code + "&grant_type=authorization_code");
            return get(base + "sns/userinfo?access_token=" + token.getString("access_token")
                    + "&openid=" + token.getString("openid"));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(user -> {
            Intent intent = new Intent(this, BindThirdActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing BindThirdActivity, delivering the
            // intent to it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("SourceType", 2);
            intent.putExtra("loginflag", "bind");
            intent.putExtra("WEIXIN_OPENID", user.getString("openid"));
            intent.putExtra("WEIXIN_NICKNAME", user.getString("nickname"));
            intent.putExtra("WEIXIN_HEADURL", user.getString("headimgurl"));
            startActivity(intent);
            finish();
        }, throwable -> {
            Toast.makeText(this, "微信授权失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    private static JSONObject get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // try-with-resources closes the Response after the body is read and parsed as JSON.
            return new JSONObject(response.body().string());
        }
    }
}
