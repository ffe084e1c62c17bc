/*
 * Wraps a Retrofit-generated IThirdService, with each public method passing its call through the
 * inherited observe. GetSecInfo is sent as a GET query. OpenBind and UnBindOpen are form POSTs to
 * the same PERSONAL path and differ only in the method field. The Weibo path is relative, so it
 * resolves against the base URL of the Retrofit passed in.
 */
package com.zenreren.useraccount.bindthird.net;

import com.zenreren.useraccount.bindthird.bean.SlideOpenAccountBean;
import com.zenreren.useraccount.bindthird.bean.SlideSecInfoBean;
import com.zenreren.useraccount.library.ObjectLoader;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 第三方账号绑定的接口, 以及微博用户信息
 */
public class ThirdLoader extends ObjectLoader {
    private static final String PERSONAL = "UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx";
    private final IThirdService service;

    public ThirdLoader(Retrofit retrofit) {
        service = retrofit.create(IThirdService.class);
    }

    public Observable<String> getWeiboUserInfo(String accessToken, String uid) {
        return observe(service.getWeiboUserInfo(accessToken, uid));
    }

    public Observable<SlideSecInfoBean> getSecInfo(String token, String params) {
        // The method name sent to the server is fixed here, so callers pass only the token and the
        // params string.
        return observe(service.getSecInfo("GetSecInfo", token, params));
    }

    public Observable<SlideOpenAccountBean> openBind(String token, String params) {
        return observe(service.openBind("OpenBind", token, params));
    }

    public Observable<SlideOpenAccountBean> unBindOpen(String token, String params) {
        // Unbinding reuses the openBind declaration with a different method value, and so gets the
        // same response type.
        return observe(service.openBind("UnBindOpen", token, params));
    }

    private interface IThirdService {
        @GET("2/users/show.json")
        Observable<String> getWeiboUserInfo(@Query("access_token") String accessToken, @Query("uid") String uid);

        @GET(PERSONAL)
        Observable<SlideSecInfoBean> getSecInfo(@Query("method") String method, @Query("token") String token, @Query("params") String params);

        @FormUrlEncoded
        @POST(PERSONAL)
        Observable<SlideOpenAccountBean> openBind(@Field("method") String method, @Field("token") String token, @Field("params") String params);
    }
}
