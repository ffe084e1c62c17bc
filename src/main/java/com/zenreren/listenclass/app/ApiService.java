/*
 * Declares the Retrofit HTTP endpoints the app calls. Each one is a GET whose arguments go into
 * the query string, and each reply arrives through an RxJava Observable, so with Retrofit's RxJava
 * adapter the request runs only when the Observable is subscribed. Replies are either parsed into
 * BaseData or Result wrappers around bean lists, or declared as a raw String for the caller to
 * parse. Paths are relative and resolve against the base URL of whichever Retrofit instance builds
 * this interface.
 */
package com.zenreren.listenclass.app;

import com.allen.library.bean.BaseData;
import com.zenreren.listenclass.bean.ClassInfoBean;
import com.zenreren.listenclass.bean.CourseClassInfoBean;
import com.zenreren.listenclass.bean.FtpInfoBean;
import com.zenreren.listenclass.bean.ServerBean;
import com.zenreren.listenclass.bean.Work;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * The int strClassType is sent as its decimal text. A null String argument leaves that key out
     * of the URL, because Retrofit skips null query values.
     */
    @GET("api/mediateach/onlinecourse")
    Observable<BaseData<List<ClassInfoBean>>> getOnlinecourse(@Query(value="strClassID") String strClassID,
                                            @Query(value="strClassName") String strClassName,
                                            @Query(value="strClassType") int strClassType,
                                            @Query(value="strTimeFlag") String strTimeFlag);
    /**
     * Takes the same parameters as getOnlinecourse but calls the path that carries a version
     * segment.
     */
    @GET("api/v5.2.1/mediateach/onlinecourse")
    Observable<BaseData<List<ClassInfoBean>>> getOnlinecourseV6(@Query(value="strClassID") String strClassID,
                                                              @Query(value="strClassName") String strClassName,
                                                              @Query(value="strClassType") int strClassType,
                                                              @Query(value="strTimeFlag") String strTimeFlag);

    @GET("IClassroom/WebApi/Server.ashx?method=GetFtpServerInfo")
    Observable<BaseData<List<FtpInfoBean>>> GetFtpServerInfo(@Query(value="Params") String Params);

    @GET("IClassroom/WebApi/Work.ashx?method=GetSubmitWork")
    Observable<BaseData<List<Work>>> getSubmitWork(@Query(value = "Params") String param);

    /**
     * Query keys are sent exactly as spelled, so this lowercase params is a different key from the
     * capitalised Params used by the FTP and work calls.
     */
    @GET("CourseCenter/MCC/Common.ashx?method=GetLockInfo")
    Observable<String> GetLockInfo(@Query(value="params") String params);

    /**
     * Unlike the other calls, the method name here is a caller-supplied query value rather than
     * fixed in the path, and it is sent alongside SecCode and Params.
     */
    @GET("LockerMgr/API/Service_LockerMgr.ashx")
    Observable<String> GetSubSystemLockerInfoByID(@Query(value="method") String params,
                                           @Query(value="SecCode") String SecCode,
                                           @Query(value="Params") String Params);

    @GET("IClassroom/WebApi/Server.ashx?method=getpackageversion")
    Observable<String> getpackageversion(@Query(value="params") String params);

    //发送
    @GET("IClassroom/WebApi/Server.ashx?method=GetServerInfo")
    Observable<BaseData<List<ServerBean>>> getZmqSendPort(@Query(value="params") String params);

    //接收
    @GET("IClassroom/WebApi/Server.ashx?method=GetServerInfo")
    Observable<BaseData<List<ServerBean>>> getZmqReceivePort(@Query(value="params") String params);

    /*获取所有子系统的状态*/
    @GET("BaseApi/Global/GetSubSystemsState")
    Observable<SubSystemStateResult> getSubSystemsState(@Query(value = "appid") String appId,
                                                        @Query(value = "access_token") String token,
                                                        @Query(value = "sysIDs") String sysIDs,
                                                        @Query(value = "schoolId") String schoolId);

    @GET("BaseApi/UserMgr/TeachInfoMgr/GetCourseClassInfo")
    Observable<Result<List<CourseClassInfoBean>>> GetCourseClassInfo(@Query(value = "appid") String appId,
                                                                @Query(value = "access_token") String token,
                                                                @Query(value = "userID") String userID);
}
