/*
 * Shows two three-column grids, one of systems and one of subjects. Each is filled by its own API
 * call, with the previous choice preselected from the positions saved in ConstrantManager.
 * Confirming copies the selected ids, names and positions back into ConstrantManager, then posts
 * the event and closes. When fixSystemid is D39 in either letter case, the system section is
 * hidden and never loaded, and only the subject can change.
 */
package com.mellevia.stu.notetool.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellevia.stu.notetool.R;
import com.mellevia.stu.notetool.adapter.NoteSubjectAdapter;
import com.mellevia.stu.notetool.model.MySubjectBean;
import com.mellevia.stu.notetool.model.MySystemBean;
import com.mellevia.stu.notetool.model.OnSubjectChoosedEvent;
import com.mellevia.stu.notetool.network.api.SafeApiManager;
import com.mellevia.stu.notetool.network.intercepter.NetworkTransformer;
import com.mellevia.stu.notetool.network.postbody.GetNoteSubjectPostBody;
import com.mellevia.stu.notetool.network.postbody.GetSystemInfro;
import com.mellevia.stu.notetool.network.response.ApiResponse;
import com.mellevia.stu.notetool.utils.ConstrantManager;
import com.mellevia.stu.notetool.utils.TextViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.ResourceObserver;

/**
 * 按系统和学科筛选笔记。确定后写入 ConstrantManager 的当前系统、学科，并发出 OnSubjectChoosedEvent。
 * D39 定制学科模式下系统固定，只选学科。
 */
public class NoteSubjectActivity extends ThemeActivity {
    private NoteSubjectAdapter mSystemAdapter;
    private NoteSubjectAdapter mSubjectAdapter;
    private boolean subjectOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgnotelib_activity_note_subject);
        setToolBar(this);
        // Calling equals on the constant side gives false, not an exception, when fixSystemid is
        // null.
        subjectOnly = "D39".equals(ConstrantManager.fixSystemid) || "d39".equals(ConstrantManager.fixSystemid);
        mSystemAdapter = new NoteSubjectAdapter();
        mSubjectAdapter = new NoteSubjectAdapter();
        RecyclerView rv_system = findViewById(R.id.rv_system);
        RecyclerView rv_subject = findViewById(R.id.rv_subject);
        rv_system.setLayoutManager(new GridLayoutManager(this, 3));
        rv_subject.setLayoutManager(new GridLayoutManager(this, 3));
        rv_system.setAdapter(mSystemAdapter);
        rv_subject.setAdapter(mSubjectAdapter);
        // Hidden rather than removed; in this mode the system adapter stays empty and confirm
        // skips the system update.
        findViewById(R.id.ll_system).setVisibility(subjectOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_left_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        // The two requests are independent: either may finish first, and each fills only its own
        // adapter.
        if (!subjectOnly) {
            getSystems();
        }
        getSubjects();
    }

    private void getSystems() {
        GetSystemInfro body = new GetSystemInfro();
        body.setUserID(ConstrantManager.childUserID);
        body.setUserType(ConstrantManager.userType);
        body.setToken(ConstrantManager.Token);
        body.setSecretKey("");
        body.setBackUpOne("");
        body.setBackUpTwo("");
        SafeApiManager.getTestApi(3).getSystemInfo(body).compose(NetworkTransformer.commonSchedulers())
                .subscribe(new ResourceObserver<ApiResponse<List<MySystemBean>>>() {
                    @Override
                    public void onNext(ApiResponse<List<MySystemBean>> value) {
                        // Ids and names are parallel lists, where index i of each describes the
                        // same system. A null Result gives empty lists and an empty grid.
                        List<String> ids = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        if (value.Result != null) {
                            for (MySystemBean system : value.Result) {
                                ids.add(system.getSystemID());
                                names.add(system.getSystemName());
                            }
                        }
                        // The preselected item is chosen by the saved position, not the id, so it
                        // counts in the order of this response.
                        mSystemAdapter.setData(ids, names, ConstrantManager.currentSystemPostion);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the grid stays empty, and confirm then leaves the current
                        // system unchanged.
                        TextViewUtils.showToast(NoteSubjectActivity.this, 0, "获取系统列表失败！");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getSubjects() {
        GetNoteSubjectPostBody body = new GetNoteSubjectPostBody();
        body.setSchoolID(ConstrantManager.childSchoolID);
        body.setUserID(ConstrantManager.childUserID);
        body.setUserType(ConstrantManager.userType);
        body.setToken(ConstrantManager.Token);
        body.setSecretKey("");
        body.setBackUpOne("");
        body.setBackUpTwo("");
        SafeApiManager.getTestApi(3).getSubjectInfo(body).compose(NetworkTransformer.commonSchedulers())
                .subscribe(new ResourceObserver<ApiResponse<List<MySubjectBean>>>() {
                    @Override
                    public void onNext(ApiResponse<List<MySubjectBean>> value) {
                        // Built the same way as the system lists: parallel ids and names, and
                        // empty lists when Result is null.
                        List<String> ids = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        if (value.Result != null) {
                            for (MySubjectBean subject : value.Result) {
                                ids.add(subject.getSubjectID());
                                names.add(subject.getSubjectName());
                            }
                        }
                        // The saved subject position preselects the previous choice, counted in
                        // this response's order.
                        mSubjectAdapter.setData(ids, names, ConstrantManager.currentNoteSubjectPosition);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no subjects loaded, confirm only closes the screen.
                        TextViewUtils.showToast(NoteSubjectActivity.this, 0, "获取学科列表失败！");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void confirm() {
        // With nothing to choose from, the screen closes without writing or posting anything, so
        // the previous filter stays.
        if (mSubjectAdapter.getItemCount() == 0) {
            finish();
            return;
        }
        // Systems are written only when they were loaded; otherwise the current system stays as it
        // was and is still sent in the event.
        if (!subjectOnly && mSystemAdapter.getItemCount() > 0) {
            ConstrantManager.currentSystemid = mSystemAdapter.getSelectedID();
            ConstrantManager.currentSystemName = mSystemAdapter.getSelectedName();
            ConstrantManager.currentSystemPostion = mSystemAdapter.getSelectedPosition();
        }
        ConstrantManager.currentNoteSubjectID = mSubjectAdapter.getSelectedID();
        ConstrantManager.currnetNoteSubject = mSubjectAdapter.getSelectedName();
        ConstrantManager.currentNoteSubjectPosition = mSubjectAdapter.getSelectedPosition();
        // The event carries the system id after any update; in the D39 mode that is the unchanged
        // current id.
        EventBus.getDefault().post(new OnSubjectChoosedEvent(ConstrantManager.currentSystemid, ConstrantManager.currentNoteSubjectID));
        finish();
    }
}
