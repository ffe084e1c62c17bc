/*
 * Declares the HTTP endpoints for votes, quick-answer questions and server time as a Retrofit
 * interface, from which Retrofit builds the implementation at runtime. Each method returns an
 * RxJava Observable of a ResultV3 wrapper, and the request is sent when that Observable is
 * subscribed. GET methods pass their arguments as query parameters; Retrofit leaves out any query
 * parameter whose value is null.
 */
package com.zenreren.listenclass.v3.common;

import com.zenreren.listenclass.v3.bean.BodQuestionBean;
import com.zenreren.listenclass.v3.bean.VoteInfoBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The two GetVoteInfoForClassAndUserID overloads hit the same path and differ only by which query
 * keys they send; Java picks one by argument count, two or four. The POST methods take a
 * ready-built RequestBody, so callers must serialize the JSON themselves; AddVoteInfo also sends
 * UserID and CourseClassID as query parameters next to that body.
 */
public interface ApiServiceV3 {

    /**
     * Declared with a raw ResultV3, so the payload type is unchecked and callers must cast
     * whatever it holds.
     */
    @GET("api/v5.2.1/onlineClass/getSystemTime")
    public Observable<ResultV3> getSystemTime();


    // 获取投票信息
    @GET("api/V5.2/univ/mediaTeachV7.0/GetVoteInfo")
    public Observable<ResultV3<List<VoteInfoBean>>> GetVoteInfo(@Query("voteId") String voteId,
                                                                @Query("userId") String userId);


    // 根据班级和UserID获取投票信息(活动中使用)
    // UserID:用户ID, CourseClassID:班级ID
    @GET("api/V5.2/univ/mediaTeachV7.0/GetVoteInfoForClassAndUserID")
    public Observable<ResultV3<List<VoteInfoBean>>> GetVoteInfoForClassAndUserID(@Query("UserID") String UserID,
                                                                                 @Query("CourseClassID") String CourseClassID);

    // 根据班级和UserID获取匿名投票信息(课堂活动中使用)
    // UserID:用户ID, TeachingClassID:课本id, CourseID:课程id, CourseClassID:班级ID
    @GET("api/V5.2/univ/mediaTeachV7.0/GetVoteInfoForClassAndUserID")
    public Observable<ResultV3<List<VoteInfoBean>>> GetVoteInfoForClassAndUserID(@Query("UserID") String UserID,
                                                                                 @Query("TeachingClassID") String TeachingClassID,
                                                                                 @Query("CourseID") String CourseID,
                                                                                 @Query("SpareID") String CourseClassID);


    // 获取匿名投票学生信息
    // voteId:投票ID
    @GET("api/V5.2/univ/mediaTeachV7.0/GetVoteStuInfoForID")
    public Observable<ResultV3<List<VoteInfoBean>>> GetVoteStuInfoForID(@Query("voteId") String voteId);

    // 根据班级ID和用户ID获取填空--判断抢答信息
    // UserID:用户ID, CourseClassID:班级ID
    @GET("api/V5.2/univ/mediaTeachV7.0/GetQuestionInfoForClassAndUserID")
    public Observable<ResultV3<List<BodQuestionBean>>> GetQuestionInfoForClassAndUserID(@Query("UserID") String UserID,
                                                                                        @Query("CourseClassID") String CourseClassID);


    // 获取投票情况
    // UserID:用户ID, VoteId:投票ID
    @GET("api/V5.2/univ/mediaTeachV7.0/GetStuVoteStateForID")
    public Observable<ResultV3<Boolean>> GetStuVoteStateForID(@Query("UserID") String UserID,
                                                              @Query("VoteId") String VoteId);


    // 学生端填写投票反馈信息，返回是否添加成功
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("api/V5.2/univ/mediaTeachV7.0/AddStuVoteInfo")
    public Observable<ResultV3<Boolean>> AddStuVoteInfo(@Body RequestBody resultStr);


    // 增加投票信息(组内讨论)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/V5.2/univ/mediaTeachV7.0/AddVoteInfo")
    public Observable<ResultV3<String>> AddVoteInfo(@Query("UserID") String UserID,
                                                    @Query("CourseClassID") String CourseClassID,
                                                    @Body RequestBody resultStr);

}
