/*
 * Wraps the app's HTTP endpoints for login settings, school lookup, grade and college trees,
 * subjects, student and teacher sign-up, product info and the cloud address. The constructor has
 * Retrofit generate an implementation of the private AuthenticationServer interface, which is held
 * in a field. Each public method calls the matching interface method and passes the resulting
 * Observable through the inherited observe before returning it. GET endpoints take their arguments
 * as query parameters, while the four sign-up calls POST form-encoded fields whose names are fixed
 * in the interface.
 */
package com.zenreren.base.authentication.api;

import com.zenreren.base.authentication.base.LoginSetResult;
import com.zenreren.base.authentication.base.UnviCollegeInfo;
import com.zenreren.base.authentication.bean.CloudAddressBean;
import com.zenreren.base.authentication.bean.CollegeAndGroupBean;
import com.zenreren.base.authentication.bean.GradeClass;
import com.zenreren.base.authentication.bean.LoginResult;
import com.zenreren.base.authentication.bean.ProductInfoBean;
import com.zenreren.base.authentication.bean.RegisterBean;
import com.zenreren.base.authentication.bean.School;
import com.zenreren.base.authentication.bean.SchoolInfoResult;
import com.zenreren.base.authentication.bean.SubjectBean;
import com.zenreren.base.authentication.library.BaseResult;
import com.zenreren.base.authentication.library.ObjectLoader;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class AuthenticationLoader extends ObjectLoader {
    private AuthenticationServer iAuthenticationServer;

    /**
     * The given Retrofit supplies the base URL that the relative paths below resolve against, and
     * it needs an RxJava 2 call adapter and converters for these result types, or the service
     * methods fail when invoked.
     */
    public AuthenticationLoader(Retrofit retrofit) {
        iAuthenticationServer = retrofit.create(AuthenticationServer.class);
    }


    /**
     * 学生注册（初高中）
     *
     * @param userId   用户ID
     * @param userName 用户名
     * @param gender   性别
     * @param schoolId 学校ID
     * @param gradeID  年级ID
     * @param classID  班级ID
     * @param password 密码
     * @return
     */

    public Observable<RegisterBean> studentRegister(String userId, String userName, String gender, String schoolId
            , String gradeID, String classID, String password) {
        // The parameter order here is gender before schoolId, matching the interface; the
        // university sign-up takes schoolId before gender, so the two cannot be called
        // interchangeably.
        return observe(iAuthenticationServer.studentRegister(userId, userName, gender, schoolId, gradeID, classID, password));
    }


    /**
     * 获取登录设置信息
     *
     * @return
     */

    public Observable<LoginSetResult> getLoginSetInfo() {
        // The endpoint path already fixes method=GetOpenSetInfoAndSignPower and an empty params
        // query, so this call takes no arguments.
        return observe(iAuthenticationServer.getLoginSetInfo());
    }


    /**
     * 根据关键字搜索学校
     *
     * @param secCode
     * @param keyWord 关键字
     * @return
     */

    public Observable<SchoolInfoResult> searchSchoolInfoByKeyword(String secCode, String keyWord) {
        // secCode and keyWord go out as the query parameters secCode and keyword; Retrofit
        // URL-encodes both values.
        return observe(iAuthenticationServer.searchSchoolInfoByKeyword(secCode, keyWord));
    }


    /**
     * 获取所有学校信息
     *
     * @return
     */

    public Observable<SchoolInfoResult> getAllSchoolInfo(String setCode) {
        // The argument is named setCode here but is sent as the secCode query parameter, the same
        // one the keyword search uses.
        return observe(iAuthenticationServer.getAllSchoolInfo(setCode));
    }

    /**
     * 免密码登录
     *
     * @param method 方法名
     * @param params 参数
     * @return
     */

    public Observable<LoginResult> noPasswordLogin(String method, String params) {
        // The caller chooses both the login method name and its params string, and both are sent
        // as query parameters on the shared Login.ashx endpoint.
        return observe(iAuthenticationServer.noPasswordLogin(method, params));
    }

    /**
     * 获取学校班级列表数据
     *
     * @param schoolId 学校ID
     * @return
     */

    public Observable<BaseResult<GradeClass>> getGradeClassTree(String schoolId) {
        // Returns a single GradeClass in the result, unlike the university tree, which returns a
        // list.
        return observe(iAuthenticationServer.getGradeClassTree(schoolId));
    }

    /**
     * 获取学校列表数据（中小学）
     *
     * @return
     */

    public Observable<BaseResult<List<School>>> geSchoolInfo() {
        // Primary and secondary schools come from the Mobile path; the university list uses a
        // separate UserInfoMgr endpoint.
        return observe(iAuthenticationServer.geSchoolInfo());
    }

    /**
     * 获取学校列表数据（大学）
     *
     * @return
     */

    public Observable<BaseResult<List<School>>> geSchoolInfoUniv() {
        return observe(iAuthenticationServer.geSchoolInfoUniv());
    }


    /**
     * 大学学生注册
     *
     * @param userId   用户ID
     * @param userName 用户名
     * @param schoolId 学校ID
     * @param gender   性别
     * @param pwd      密码
     * @return
     */

    public Observable<BaseResult<Integer>> studentSignUpUniv(String userId, String userName, String schoolId, String gender
            , String collegeID, String majorId, String gradeId, String classId, String pwd) {
        // Values are posted as form fields UserID, UserName, SchoolId, Gender, CollegeID, MajorID,
        // GradeID, ClassID and Pwd, in the same order as the parameters.
        return observe(iAuthenticationServer.
                studentSignUpUniv(userId, userName, schoolId, gender, collegeID, majorId, gradeId, classId, pwd));
    }


    /**
     * 获取大学学院专业班级信息树
     *
     * @param schoolID
     * @return
     */

    public Observable<BaseResult<List<UnviCollegeInfo>>> getTreeUniv(String schoolID) {
        // The college, major and class hierarchy comes back as a list of UnviCollegeInfo for the
        // given school.
        return observe(iAuthenticationServer.getTreeUniv(schoolID));
    }

    /**
     * 获取学校的学科
     *
     * @param schoolID
     * @return
     */

    public Observable<BaseResult<List<SubjectBean>>> getSubject(String schoolID) {
        // Calls GetSubject; getSubjectUniv has the same signature but calls GetSubject_Univ, so
        // picking the wrong method queries the other school type's endpoint.
        return observe(iAuthenticationServer.getSubject(schoolID));
    }


    /**
     * 教师注册（中小学）
     * @param userId
     * @param userName
     * @param schoolId
     * @param gender
     * @param subjectIds
     * @param pwd
     * @return
     */
    public Observable<BaseResult<Integer>> teacherSignUp(String userId, String userName, String schoolId, String gender
            , String subjectIds, String pwd) {
        // subjectIds is sent unchanged as one SubjectIDs form field; the caller must build the
        // whole string.
        return observe(iAuthenticationServer.teacherSignUp(userId, userName, schoolId, gender, subjectIds, pwd));
    }


    /**
     * 教师注册(大学)
     * @param userId
     * @param userName
     * @param schoolId
     * @param gender
     * @param collegeID
     * @param groupID
     * @param subjectIds
     * @param pwd
     * @return
     */
    public Observable<BaseResult<Integer>> univTeacherSignUp(String userId, String userName, String schoolId, String gender
            , String collegeID, String groupID, String subjectIds, String pwd) {
        // Adds CollegeID and GroupID to the fields that the primary and secondary teacher sign-up
        // posts.
        return observe(iAuthenticationServer.univTeacherSignUp(userId, userName, schoolId, gender, collegeID, groupID, subjectIds, pwd));
    }


    /**
     * 获取大学的学院信息树
     *
     * @param schoolId
     * @return
     */

    public Observable<BaseResult<List<CollegeAndGroupBean>>> getCollegeGroupUniv(String schoolId) {
        // Always passes an empty string for collegeID, so callers cannot pick a college through
        // this method.
        return observe(iAuthenticationServer.getCollegeGroupUniv(schoolId, ""));
    }


    /**
     * 获取学校的学科
     *
     * @param schoolID
     * @return
     */

    public Observable<BaseResult<List<SubjectBean>>> getSubjectUniv(String schoolID) {
        // University counterpart of getSubject, calling the GetSubject_Univ endpoint.
        return observe(iAuthenticationServer.getSubjectUniv(schoolID));
    }


    /**
     * 获取产品的基本信息
     *
     * @return
     */

    public Observable<BaseResult<ProductInfoBean>> getBaseInfoForPages() {
        // Takes no arguments; the result wraps a single ProductInfoBean.
        return observe(iAuthenticationServer.getBaseInfoForPages());
    }


    /**
     * 获取云平台地址
     *
     * @return
     */

    public Observable<CloudAddressBean> getCloudAddress() {
        // Unlike most calls here, the result is a bare CloudAddressBean and is not wrapped in
        // BaseResult.
        return observe(iAuthenticationServer.getCloudAddress());
    }

    /**
     * Private, so requests go only through the wrapper methods above; its paths are relative and
     * mix Api and API casing exactly as written.
     */
    private interface AuthenticationServer {

        //获取登录设置信息
        @GET("UserMgr/Login/Api/Login.ashx?method=GetOpenSetInfoAndSignPower&params=")
        Observable<LoginSetResult> getLoginSetInfo();

        //根据关键字搜索学校
        @GET("getSchoolInfoByKeyword")
        Observable<SchoolInfoResult> searchSchoolInfoByKeyword(@Query("secCode") String secCode, @Query("keyword") String keyWord);


        //获取所有学校信息
        @GET("GetAllSchoolInfo")
        Observable<SchoolInfoResult> getAllSchoolInfo(@Query("secCode") String setCode);


        //免密码登录
        @GET("UserMgr/Login/API/Login.ashx")
        Observable<LoginResult> noPasswordLogin(@Query("method") String method, @Query("params") String params);


        //获取学校班级列表数据
        @GET("UserMgr/Mobile/GetGradeClassTree")
        Observable<BaseResult<GradeClass>> getGradeClassTree(@Query("schoolID") String schoolId);


        //获取学校列表数据（中小学）
        @GET("UserMgr/Mobile/GeSchoolInfo")
        Observable<BaseResult<List<School>>> geSchoolInfo();


        //获取学校列表数据(大学)
        @GET("UserMgr/UserInfoMgr/GeSchoolInfo_univ")
        Observable<BaseResult<List<School>>> geSchoolInfoUniv();


        //学生注册（大学）
        @FormUrlEncoded
        @POST("UserMgr/UserInfoMgr/StudentSignUp_univ")
        Observable<BaseResult<Integer>> studentSignUpUniv(@Field("UserID") String userId, @Field("UserName") String userName
                , @Field("SchoolId") String schoolId, @Field("Gender") String gender
                , @Field("CollegeID") String collegeID, @Field("MajorID") String majorId
                , @Field("GradeID") String gradeId, @Field("ClassID") String classId
                , @Field("Pwd") String pwd);

        //学生注册（初高中）
        @FormUrlEncoded
        @POST("UserMgr/UserInfoMgr/StudentSignUp")
        Observable<RegisterBean> studentRegister(@Field("UserID") String userId, @Field("UserName") String userName
                , @Field("Gender") String gender, @Field("SchoolId") String schoolId, @Field("GradeID") String gradeID
                , @Field("ClassID") String classID, @Field("Pwd") String password);

        //获取大学学院专业班级信息树
        @GET("UserMgr/UserInfoMgr/GetTree_Univ")
        Observable<BaseResult<List<UnviCollegeInfo>>> getTreeUniv(@Query("schoolID") String schoolID);


        //获取学校教师学科信息
        @GET("UserMgr/UserInfoMgr/GetSubject_Univ")
        Observable<BaseResult<List<SubjectBean>>> getSubjectUniv(@Query("schoolID") String schoolID);

        //获取学校教师学科信息
        @GET("UserMgr/UserInfoMgr/GetSubject")
        Observable<BaseResult<List<SubjectBean>>> getSubject(@Query("schoolID") String schoolID);

        //教师注册(大学)
        @FormUrlEncoded
        @POST("UserMgr/UserInfoMgr/TeacherSignUp_univ")
        Observable<BaseResult<Integer>> univTeacherSignUp(@Field("UserID") String userId, @Field("UserName") String userName
                , @Field("SchoolId") String schoolId, @Field("Gender") String gender
                , @Field("CollegeID") String collegeID
                , @Field("GroupID") String groupID
                , @Field("SubjectIDs") String subjectIds
                , @Field("Pwd") String pwd);

        //教师注册(中小学)
        @FormUrlEncoded
        @POST("UserMgr/UserInfoMgr/TeacherSignUp")
        Observable<BaseResult<Integer>> teacherSignUp(@Field("UserID") String userId, @Field("UserName") String userName
                , @Field("SchoolId") String schoolId, @Field("Gender") String gender
                , @Field("SubjectIDs") String subjectIds
                , @Field("Pwd") String pwd);

        //获取大学的学院数据
        @GET("UserMgr/UserInfoMgr/GetCollegeGroup_Univ")
        Observable<BaseResult<List<CollegeAndGroupBean>>> getCollegeGroupUniv(@Query("schoolID") String schoolId,@Query("collegeID") String collegeID);


        //获取产品的基础信息
        @GET("Global/GetBaseInfoForPages")
        Observable<BaseResult<ProductInfoBean>> getBaseInfoForPages();


        //获取云平台地址
        @GET("CloudMgr/API/CloudMgrAPI.ashx")
        Observable<CloudAddressBean> getCloudAddress();


    }
}
