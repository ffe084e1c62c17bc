/*
 * Wraps a Retrofit service for the personal-info and login endpoints. Each public method forwards
 * its arguments to the matching IUserinfoService call and returns that call's Observable<String>
 * after passing it through the inherited observe method. The service proxy is built once in the
 * constructor and shared by every call. Most methods send method, token and params as GET query
 * parameters or POST form fields, while uploadHeadImge posts token and image fields to a URL the
 * caller supplies.
 */
package com.zenreren.useraccount.userinfosetting.netrequest;

import com.zenreren.useraccount.library.ObjectLoader;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class UserinfoStringLoader extends ObjectLoader {
    /**
     * Proxy that Retrofit builds from the interface below; it is created once and reused by every
     * request method.
     */
    private IUserinfoService userinfoService;

    /**
     * The Retrofit instance must carry a call adapter that can produce RxJava Observables and a
     * converter that can yield a String body, or building a call fails. Relative paths below are
     * resolved against its base URL.
     */
    public UserinfoStringLoader(Retrofit retrofit) {
        userinfoService = retrofit.create(IUserinfoService.class);
    }

    /**
     * Sends the three values as query parameters on a GET. The other wrappers follow the same
     * pattern and differ only in the endpoint and HTTP verb declared on IUserinfoService.
     */
    public Observable<String> getUserInfo(String method, String token, String params)
    {
        return observe(userinfoService.getUserInfo(method,token,params));
    }
    public Observable<String> setUserinfo(String method, String token, String params)
    {
        return observe(userinfoService.setUserinfo(method,token,params));
    }
    public Observable<String> getUserSecInfo(String method, String token, String params)
    {
        return observe(userinfoService.getUserSecInfo(method,token,params));
    }
    public Observable<String> getOpenInfo(String method, String token, String params)
    {
        return observe(userinfoService.getOpenInfo(method,token,params));
    }
    public Observable<String> updatePwd(String method, String token, String params)
    {
        return observe(userinfoService.updatePwd(method,token,params));
    }
    public Observable<String> getSysSecQue(String method, String token, String params)
    {
        return observe(userinfoService.getSysSecQue(method,token,params));
    }
    public Observable<String> setSecQA(String method, String token, String params)
    {
        return observe(userinfoService.setSecQA(method,token,params));
    }
    public Observable<String> setSecEmail(String method, String token, String params)
    {
        return observe(userinfoService.setSecEmail(method,token,params));
    }
    public Observable<String> openBind(String method, String token, String params)
    {
        return observe(userinfoService.openBind(method,token,params));
    }
    public Observable<String> unBindOpen(String method, String token, String params)
    {
        return observe(userinfoService.unBindOpen(method,token,params));
    }
    /**
     * The form is posted to url, the upload address. The oddImg argument is sent under the form
     * key "oldimg".
     */
    public Observable<String> uploadHeadImge(String url,String token,String imgtype,String imgdata,String oddImg)
    {
        return observe(userinfoService.uploadHeadImge(url,token,imgtype,imgdata,oddImg));
    }
    public interface IUserinfoService  {
        @GET("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> getUserInfo(@Query("method")String method, @Query("token")String token, @Query("params")String params);
        @FormUrlEncoded
        @POST("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> setUserinfo(@Field("method") String method, @Field("token") String token, @Field("params") String params);
        @GET("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> getUserSecInfo(@Query("method") String method, @Query("token") String token, @Query("params") String params);
        /**
         * Only this call targets the login handler; the rest share the personal-management handler
         * and are told apart by the method value.
         */
        @GET("UserMgr/Login/API/Login.ashx")
        Observable<String> getOpenInfo(@Query("method") String method, @Query("token") String token, @Query("params") String params);
        @FormUrlEncoded
        @POST("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> updatePwd(@Field("method") String method, @Field("token") String token, @Field("params") String params);
        @GET("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> getSysSecQue(@Query("method") String method, @Query("token") String token, @Query("params") String params);
        /**
         * Although it sets data, this call is a GET, so params reaches the server in the URL query
         * string.
         */
        @GET("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> setSecQA(@Query("method") String method, @Query("token") String token, @Query("params") String params);
        @FormUrlEncoded
        @POST("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> setSecEmail(@Field("method") String method, @Field("token") String token, @Field("params") String params);
        @FormUrlEncoded
        @POST("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> openBind(@Field("method") String method, @Field("token") String token, @Field("params") String params);
        @FormUrlEncoded
        @POST("UserMgr/PersonalMgr/API/Service_PersonalMgr.ashx")
        Observable<String> unBindOpen(@Field("method") String method, @Field("token") String token, @Field("params") String params);
        @FormUrlEncoded
        @POST
        Observable<String> uploadHeadImge(@Url String url, @Field("token") String token, @Field("imgtype") String imgtype,@Field("imgdata") String imgdata, @Field("oldimg") String oldimg);
    }

}
