package com.mellevia.stu.notetool.network.api;

import com.mellevia.stu.notetool.model.MySubjectBean;
import com.mellevia.stu.notetool.model.MySystemBean;
import com.mellevia.stu.notetool.network.postbody.GetNoteSubjectPostBody;
import com.mellevia.stu.notetool.network.postbody.GetSystemInfro;
import com.mellevia.stu.notetool.network.postbody.NoteIDPostBody;
import com.mellevia.stu.notetool.network.postbody.NoteInfoPostBody;
import com.mellevia.stu.notetool.network.postbody.NotePostBody;
import com.mellevia.stu.notetool.network.postbody.UpLoadNotePostBody;
import com.mellevia.stu.notetool.network.response.ApiResponse;
import com.mellevia.stu.notetool.network.response.NoteDetailBean;
import com.mellevia.stu.notetool.network.response.NoteResponse;
import com.mellevia.stu.notetool.network.response.OperateNoteResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 笔记服务接口（路径相对于 ConstrantManager.NOTE_URL）。
 * 含 V2 和 Notes 的请求体由 RequestEncryptInterceptor 加密并签名，资源信息上传除外。
 */
public interface TestApi {
    /** 笔记列表（分页、精彩笔记、学科、关键字） */
    @POST("api/V2/Notes/GetNoteList")
    Observable<ApiResponse<NoteResponse>> getNoteList(@Body NoteInfoPostBody body);

    /** 保存笔记 OperateFlag：0新建 1修改 2创建分享副本 3删除 */
    @POST("api/V2/Notes/SaveNote")
    Observable<OperateNoteResponse> addNote(@Body NotePostBody body);

    /** 笔记详情 */
    @POST("api/V2/Notes/GetNoteDetail")
    Observable<ApiResponse<NoteDetailBean>> getNoteDetail(@Body NoteIDPostBody body);

    /** 我的笔记所属学科 */
    @POST("api/V2/Notes/GetSubjectInfo")
    Observable<ApiResponse<List<MySubjectBean>>> getSubjectInfo(@Body GetNoteSubjectPostBody body);

    /** 我的笔记所属系统 */
    @POST("api/V2/Notes/GetSystemInfo")
    Observable<ApiResponse<List<MySystemBean>>> getSystemInfo(@Body GetSystemInfro body);

    /** 上传当前阅读的资源信息（不加密） */
    @POST("api/V2/Notes/UploadNoteSourceInfo")
    Observable<OperateNoteResponse> upLoadNoteInfo(@Body UpLoadNotePostBody body);
}
