/*
 * Reuses the add-note screen to edit an existing note. onCreate lets the parent build the views
 * and the default body, then overwrites the identifiers from the NoteBean extra, marks the
 * operation as an edit and shows the note as the list delivered it. getNoteDetail then fetches the
 * stored version and calls showNote again, replacing the title, body, key point and images. A
 * failed fetch leaves the list copy on screen.
 */
package com.mellevia.stu.notetool.activity;

import android.os.Bundle;

import com.mellevia.stu.notetool.model.NoteBean;
import com.mellevia.stu.notetool.network.api.SafeApiManager;
import com.mellevia.stu.notetool.network.intercepter.NetworkTransformer;
import com.mellevia.stu.notetool.network.postbody.NoteIDPostBody;
import com.mellevia.stu.notetool.network.response.ApiResponse;
import com.mellevia.stu.notetool.network.response.NoteDetailBean;
import com.mellevia.stu.notetool.utils.ConstrantManager;

import io.reactivex.observers.ResourceObserver;

/**
 * 查看和修改一条笔记（extra "NoteBean"）：先显示列表带来的内容，再以笔记详情刷新，保存时 OperateFlag 为 1。
 */
public class EditNoteActivity extends AddNoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the NoteBean extra; its fields replace the defaults the parent took from
        // ConstrantManager.
        NoteBean noteBean = (NoteBean) getIntent().getSerializableExtra("NoteBean");
        operateFlag = 1;
        tv_title.setText("编辑笔记");
        notePostBody.setNoteID(noteBean.getNoteID());
        notePostBody.setSystemID(noteBean.getSystemID());
        notePostBody.setSystemName(noteBean.getSystemName());
        notePostBody.setSubjectID(noteBean.getSubjectID());
        notePostBody.setSubjectName(noteBean.getSubjectName());
        notePostBody.setResourceID(noteBean.getResourceID());
        notePostBody.setResourceName(noteBean.getResourceName());
        notePostBody.setMaterialID(noteBean.getMaterialID());
        // MaterialIndex is set only for edits; a new note leaves it at the body's default.
        notePostBody.setMaterialIndex(noteBean.getMaterialIndex());
        notePostBody.setResourcePCLink(noteBean.getResourcePCLink());
        notePostBody.setResourceIOSLink(noteBean.getResourceIOSLink());
        notePostBody.setResourceAndroidLink(noteBean.getResourceAndroidLink());
        showNote(noteBean.getNoteTitle(), noteBean.getNoteContent(), noteBean.getIsKeyPoint());
        getNoteDetail(noteBean.getNoteID());
    }

    private void getNoteDetail(String noteID) {
        NoteIDPostBody body = new NoteIDPostBody();
        body.setUserID(ConstrantManager.childUserID);
        body.setUserType(ConstrantManager.userType);
        body.setNoteID(noteID);
        body.setSecretKey("");
        body.setBackUpOne("");
        body.setBackUpTwo("");
        SafeApiManager.getTestApi(3).getNoteDetail(body).compose(NetworkTransformer.commonSchedulers())
                .subscribe(new ResourceObserver<ApiResponse<NoteDetailBean>>() {
                    @Override
                    public void onNext(ApiResponse<NoteDetailBean> value) {
                        NoteDetailBean detail = value.Result;
                        if (detail != null) {
                            // The detail gives IsKeyPoint as a string, so only "1" maps to 1;
                            // anything else, null included, becomes 0.
                            showNote(detail.getNoteTitle(), detail.getNoteContent(), "1".equals(detail.getIsKeyPoint()) ? 1 : 0);
                        }
                    }

                    // Errors are ignored, and the screen keeps what the list supplied.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
