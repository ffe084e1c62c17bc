/*
 * Wraps the LoginJavaApiService calls in two styles. The login, salt, user-info, logout and
 * token-check methods block on Call.execute and return the parsed body. They return null when the
 * HTTP status is not 2xx, and network failures escape as IOException, so callers must run them off
 * the Android main thread. The sub-server, term and schedule-hours methods are asynchronous: each
 * subscribes to an RxJava Observable through Transformer.switchSchedulers and reports to a
 * LoginDaoCallback. Every method asks LoginJavaApiUtil for its service on each call.
 */
package com.zenreren.base.authentication.utils.java_env;

import android.content.Context;

import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.google.gson.JsonObject;
import com.zenreren.base.authentication.utils.java_env.bean.CheckTokenBean;
import com.zenreren.base.authentication.utils.java_env.bean.LoginBean;
import com.zenreren.base.authentication.utils.java_env.bean.SaltBean;
import com.zenreren.base.authentication.utils.java_env.bean.ScheduleBean;
import com.zenreren.base.authentication.utils.java_env.bean.SubServerBean;
import com.zenreren.base.authentication.utils.java_env.bean.TermBean;
import com.zenreren.base.authentication.utils.java_env.bean.UserInfoBean;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description : java环境下的网络请求
 */
public class LoginJavaDao {

    /**
     * Sends the seven arguments as a JSON object with camel-case keys. The password goes out
     * exactly as passed in.
     */
    public static LoginJavaResult<LoginBean> login(Context context, String userId, String password, String deviceId, int machineType, String browserInfo, String sysId, String loginIp) throws IOException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("machineType", machineType);
        jsonObject.addProperty("browserInfo", browserInfo);
        jsonObject.addProperty("sysId", sysId);
        jsonObject.addProperty("loginIp", loginIp);
        // The body is labelled UTF-8 JSON so that it matches the Content-Type header declared on
        // LoginJavaApiService.login.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Call<LoginJavaResult<LoginBean>> call = LoginJavaApiUtil.getDefaultInstance(context).login(requestBody);
        // execute blocks the calling thread until the response arrives. Connection or read
        // failures throw IOException to the caller instead of being turned into null.
        Response<LoginJavaResult<LoginBean>> response = call.execute();
        LoginJavaResult<LoginBean> body = null;
        // Only the HTTP status is checked here. The statusCode and errCode inside the body are not
        // checked, so callers must null-check the result and test those codes themselves.
        if (response.isSuccessful()) {
            body = response.body();
        }
        return body;
    }



    /**
     * 获取密钥因子
     */
    public static LoginJavaResult<SaltBean> getSalt(Context context, String userId) throws IOException {
        // userId travels as the userId query parameter of a GET request.
        Call<LoginJavaResult<SaltBean>> listCall = LoginJavaApiUtil.getDefaultInstance(context).getSalt(userId);
        Response<LoginJavaResult<SaltBean>> response = listCall.execute();
        LoginJavaResult<SaltBean> saltBeanLoginJavaResult = null;
        // A non-2xx response leaves the result null, so null means an HTTP failure rather than a
        // missing salt.
        if (response.isSuccessful()) {
            saltBeanLoginJavaResult = response.body();
        }
        return saltBeanLoginJavaResult;
    }


    /**
     * 获取登录用户信息
     */
    public static LoginJavaResult<UserInfoBean> getOnlineUserInfo(Context context,String appid, String access_token, String token) throws IOException {
        // All three values are sent as query parameters on a GET request.
        Call<LoginJavaResult<UserInfoBean>> listCall = LoginJavaApiUtil.getDefaultInstance(context).getOnlineUserInfo(appid,access_token,token);
        Response<LoginJavaResult<UserInfoBean>> response = listCall.execute();
        LoginJavaResult<UserInfoBean> loginJavaResult = null;
        if (response.isSuccessful()) {
            loginJavaResult = response.body();
        }
        return loginJavaResult;
    }


    /**
     * 高离线系统退出登录
     */
    public static LoginJavaResult<Integer> logout(Context context, String appid, String token,String userId, int deviceType) throws IOException {
        // These keys use mixed case: appid and token are lower case while UserID and DeviceType
        // are capitalised. The server receives them exactly as written, so renaming them changes
        // the request.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appid", appid);
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("UserID", userId);
        jsonObject.addProperty("DeviceType", deviceType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Same blocking pattern as login: IOException on a network failure, and null on a non-2xx
        // status.
        Call<LoginJavaResult<Integer>> listCall = LoginJavaApiUtil.getDefaultInstance(context).logout(requestBody);
        Response<LoginJavaResult<Integer>> response = listCall.execute();
        LoginJavaResult<Integer> body = null;
        if (response.isSuccessful()) {
            body = response.body();
        }
        return body;
    }


    /**
     * 检查令牌有效性
     */
    public static LoginJavaResult<CheckTokenBean> tokenCheck(Context context, String appid, String token) throws IOException {
        // appid and token go out as query parameters; the body returned is null unless the HTTP
        // status is 2xx.
        Call<LoginJavaResult<CheckTokenBean>> listCall = LoginJavaApiUtil.getDefaultInstance(context).tokenCheck(appid,token);
        Response<LoginJavaResult<CheckTokenBean>> response = listCall.execute();
        LoginJavaResult<CheckTokenBean> listLoginJavaResult = null;
        if (response.isSuccessful()) {
            listLoginJavaResult = response.body();
        }
        return listLoginJavaResult;
    }


    /**
     * 获取应用平台主服务地址
     */
    public static void getSubSystemsMainServerBySubjectID(Context context, String appid, String access_token, String sysIDs, LoginDaoCallback<LoginJavaResult<List<SubServerBean>>> callback) {
        // subjectID is always passed as an empty string. Retrofit still sends it, as subjectID
        // with no value, because only a null query value is dropped.
        LoginJavaApiUtil.getDefaultInstance(context).getSubSystemsMainServerBySubjectID(appid, access_token, sysIDs, "")
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<LoginJavaResult<List<SubServerBean>>>() {
                    // Failures at the transport or parsing stage reach the caller only as a
                    // message string through onFail.
                    @Override
                    public void onError(String errorMsg) {
                        callback.onFail(errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginJavaResult<List<SubServerBean>> listLoginJavaResult) {
                        // A reply counts as a success only when statusCode is 200 and errCode is
                        // 0. For example, statusCode 200 with errCode 1 goes to onFail with the
                        // server's getMsg text.
                        if (listLoginJavaResult.getStatusCode() == 200 && listLoginJavaResult.getErrCode() == 0) {
                            callback.onSuccess(listLoginJavaResult);
                        } else {
                            callback.onFail(listLoginJavaResult.getMsg());
                        }
                    }

                    // super.onComplete runs first, then the caller's onComplete. RxJava delivers
                    // onComplete after onNext, so on a normal reply onSuccess or onFail has
                    // already been called.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        callback.onComplete();
                    }

                    // Returning true asks CommonObserver to hide its own toast, leaving it to the
                    // callback to show any error.
                    @Override
                    public boolean isHideToast() {
                        return true;
                    }
                });
    }


    /**
     * 获取当前学期信息
     */
    public static void getCurrentTermInfo(Context context, String appid, String access_token, String schoolID, LoginDaoCallback<LoginJavaResult<TermBean>> callback) {
        // Follows the same flow as getSubSystemsMainServerBySubjectID, with schoolID sent as a
        // query parameter.
        LoginJavaApiUtil.getDefaultInstance(context).getCurrentTermInfo(appid, access_token, schoolID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<LoginJavaResult<TermBean>>() {
                    @Override
                    public void onError(String errorMsg) {
                        callback.onFail(errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginJavaResult<TermBean> listLoginJavaResult) {
                        // The same two-code success test applies here: statusCode 200 and errCode
                        // 0, with anything else going to onFail.
                        if (listLoginJavaResult.getStatusCode() == 200 && listLoginJavaResult.getErrCode() == 0) {
                            callback.onSuccess(listLoginJavaResult);
                        } else {
                            callback.onFail(listLoginJavaResult.getMsg());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        callback.onComplete();
                    }

                    @Override
                    public boolean isHideToast() {
                        return true;
                    }
                });
    }


    /**
     * 获取课程节数时间段
     */
    public static void getScheduleHours(Context context, String appid, String access_token, String schoolID, LoginDaoCallback<LoginJavaResult<List<ScheduleBean>>> callback) {
        // Follows the same flow again; on success, the callback receives the whole result wrapper
        // holding the list.
        LoginJavaApiUtil.getDefaultInstance(context).getScheduleHours(appid, access_token, schoolID)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<LoginJavaResult<List<ScheduleBean>>>() {
                    @Override
                    public void onError(String errorMsg) {
                        callback.onFail(errorMsg);
                    }

                    @Override
                    protected void onSuccess(LoginJavaResult<List<ScheduleBean>> listLoginJavaResult) {
                        // The result is judged by the same statusCode and errCode rule before the
                        // callback is chosen.
                        if (listLoginJavaResult.getStatusCode() == 200 && listLoginJavaResult.getErrCode() == 0) {
                            callback.onSuccess(listLoginJavaResult);
                        } else {
                            callback.onFail(listLoginJavaResult.getMsg());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        callback.onComplete();
                    }

                    @Override
                    public boolean isHideToast() {
                        return true;
                    }
                });
    }


    /**
     * The asynchronous methods report through this interface. On each reply, exactly one of
     * onSuccess and onFail is called per result. onComplete is forwarded separately from the
     * observer's own completion.
     */
    public interface LoginDaoCallback<T> {

        /**
         * 成功回调
         *
         * @param t 结果
         */
        void onSuccess(T t);

        /**
         * 失败回调
         *
         * @param msg 结果
         */
        void onFail(String msg);

        /**
         * 整个网络提交完成
         */
        void onComplete();
    }
}
