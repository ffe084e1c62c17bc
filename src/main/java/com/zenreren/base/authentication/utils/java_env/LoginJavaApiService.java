package com.zenreren.base.authentication.utils.java_env;

import com.zenreren.base.authentication.utils.java_env.bean.CheckTokenBean;
import com.zenreren.base.authentication.utils.java_env.bean.LoginBean;
import com.zenreren.base.authentication.utils.java_env.bean.SaltBean;
import com.zenreren.base.authentication.utils.java_env.bean.ScheduleBean;
import com.zenreren.base.authentication.utils.java_env.bean.SubServerBean;
import com.zenreren.base.authentication.utils.java_env.bean.TermBean;
import com.zenreren.base.authentication.utils.java_env.bean.UserInfoBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description : java环境下的服务
 */
public interface LoginJavaApiService {

    /**
     * 获取密码加密因子
     *
     * @param userId 用户账号
     * @return Salt
     */
    @GET("BaseApi/openapi/auth/getSalt")
    Call<LoginJavaResult<SaltBean>> getSalt(@Query("userId") String userId);

    /**
     * 总平台登录接口
     *
     * @param requestBody 请求参数
     * @return call
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("BaseApi/openapi/auth/login")
    Call<LoginJavaResult<LoginBean>> login(@Body RequestBody requestBody);


    /**
     * 获取登录用户信息
     * @param appid 平台标识
     * @param access_token 公钥
     * @param token 登录用户TOKEN
     * @return
     */
    @GET("BaseApi/Login/GetOnlineUserInfo")
    Call<LoginJavaResult<UserInfoBean>> getOnlineUserInfo(@Query("appid") String appid,@Query("access_token") String access_token,@Query("token") String token);


    /**
     * 高离线系统退出登录
     * @param requestBody
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("BaseApi/Login/Logout")
    Call<LoginJavaResult<Integer>> logout(@Body RequestBody requestBody);


    /**
     * 检查令牌有效性
     * @param appid
     * @param token
     * @return
     */
    @GET("BaseApi/Login/TokenCheck")
    Call<LoginJavaResult<CheckTokenBean>> tokenCheck(@Query("appid") String appid,@Query("token") String token);

    /**
     * 获取当前学期信息
     * @param appid
     * @param access_token
     * @param schoolID
     * @return
     */
    @GET("BaseApi/SysMgr/Setting/GetCurrentTermInfo")
    Observable<LoginJavaResult<TermBean>> getCurrentTermInfo(@Query("appid") String appid, @Query("access_token") String access_token, @Query("schoolID") String schoolID);

    /**
     * 获取课程节数时间段
     * @param appid
     * @param access_token
     * @param schoolID
     * @return
     */
    @GET("BaseApi/UserMgr/TeachInfoMgr/GetScheduleHours")
    Observable<LoginJavaResult<List<ScheduleBean>>> getScheduleHours(@Query("appid") String appid, @Query("access_token") String access_token, @Query("schoolID") String schoolID);



    /**
     * 获取应用平台主服务地址
     * @param appid
     * @param access_token
     * @param sysIDs
     * @param subjectID
     * @return
     */
    @GET("BaseApi/Global/GetSubSystemsMainServerBySubjectID")
    Observable<LoginJavaResult<List<SubServerBean>>> getSubSystemsMainServerBySubjectID(@Query("appid") String appid, @Query("access_token") String access_token, @Query("sysIDs") String sysIDs, @Query("subjectID") String subjectID);


}
