/*
 * Searches the user's notes for the typed keyword and lists the matches through NoteAdapter;
 * tapping a match opens EditNoteActivity with that note. The search button and the keyboard's
 * search action both call search(), which builds a request from the static ConstrantManager state,
 * runs it on an io thread and handles the answer on the main thread. Each answer replaces the
 * adapter's contents, and showResult() then switches between the empty text and the list. Pending
 * requests are held in a CompositeDisposable that onDestroy clears.
 */
package com.mellevia.stu.notetool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellevia.stu.notetool.R;
import com.mellevia.stu.notetool.adapter.NoteAdapter;
import com.mellevia.stu.notetool.callback.ItemClickListener;
import com.mellevia.stu.notetool.model.NoteBean;
import com.mellevia.stu.notetool.network.api.SafeApiManager;
import com.mellevia.stu.notetool.network.intercepter.NetworkTransformer;
import com.mellevia.stu.notetool.network.postbody.NoteInfoPostBody;
import com.mellevia.stu.notetool.network.response.ApiResponse;
import com.mellevia.stu.notetool.network.response.NoteResponse;
import com.mellevia.stu.notetool.utils.ConstrantManager;
import com.mellevia.stu.notetool.utils.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceObserver;

/**
 * 按关键字（Keycon）搜索当前系统和学科下的笔记，结果中高亮关键字，点击打开笔记
 */
public class SearchNoteActivity extends ThemeActivity {
    /**
     * Only page 1 is requested with this size, so no further pages are ever loaded.
     */
    private static final int SEARCH_SIZE = 100;
    private EditText et_search;
    private TextView tv_empty;
    private RecyclerView mRecyclerView;
    /**
     * Passed to NoteAdapter's constructor; showResult() judges emptiness from this list rather
     * than from the adapter.
     */
    private final List<NoteBean> noteList = new ArrayList<>();
    private NoteAdapter mAdapter;
    /**
     * Holds each search subscription so onDestroy can dispose pending requests before the views
     * are gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgnotelib_activity_search_note);
        setToolBar(this);
        et_search = findViewById(R.id.et_search);
        tv_empty = findViewById(R.id.tv_empty);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NoteAdapter(this, noteList);
        mAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Reads the tapped item from the adapter's own noteList field and passes that
                // NoteBean under the extra key "NoteBean".
                startActivity(new Intent(SearchNoteActivity.this, EditNoteActivity.class)
                        .putExtra("NoteBean", mAdapter.noteList.get(position)));
            }

            // Long presses do nothing in search results.
            @Override
            public void onItemLongClick(int position, View view) {
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.ll_left_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        // Returning true consumes the search action; any other action returns false so the
        // editor's default handling still runs.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    private void search() {
        // The keyword is trimmed, so input of only spaces counts as empty and sends no request.
        String keyword = et_search.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        NoteInfoPostBody body = new NoteInfoPostBody();
        body.setUserID(ConstrantManager.childUserID);
        body.setUserType(ConstrantManager.userType);
        body.setKeycon(keyword);
        // Filters that keyword search does not set are sent as empty strings.
        body.setNoteID("");
        // A current system id of "000" is sent as "All"; any other id passes through unchanged.
        body.setSysID(ConstrantManager.currentSystemid.equals("000") ? "All" : ConstrantManager.currentSystemid);
        body.setSubjectID(ConstrantManager.currentNoteSubjectID);
        body.setResourceID("");
        body.setMaterialID("");
        body.setIsKeyPoint(-1);
        body.setPage(1);
        body.setSize(SEARCH_SIZE);
        body.setStartTime("");
        body.setEndTime("");
        body.setSecretKey("");
        // BackUpOne is "All" only when fixSystemid is "All", otherwise an empty string.
        body.setBackUpOne(ConstrantManager.fixSystemid.equals("All") ? "All" : "");
        body.setBackUpTwo("");
        // commonSchedulers moves the call to an io thread and the callbacks to the main thread, so
        // the observer can touch views directly.
        mDisposables.add(SafeApiManager.getTestApi(3).getNoteList(body).compose(NetworkTransformer.commonSchedulers())
                .subscribeWith(new ResourceObserver<ApiResponse<NoteResponse>>() {
                    @Override
                    public void onNext(ApiResponse<NoteResponse> value) {
                        // A null Result or a null NoteList yields no notes; the old rows are still
                        // removed below, so the empty view shows instead of stale results.
                        List<NoteBean> notes = value.Result == null ? null : value.Result.NoteList;
                        mAdapter.removeAllItemFromDataList();
                        if (notes != null) {
                            for (NoteBean note : notes) {
                                // Each note is marked normal, and gets image urls only when its
                                // HTML content has image sources; an empty list leaves imageUrls
                                // as it was.
                                note.setNormal(true);
                                ArrayList<String> urls = HtmlUtil.getImageSrcFromText(note.getNoteContent());
                                if (!urls.isEmpty()) note.setImageUrls(urls);
                            }
                            // The keyword is set before the rows are added, so the adapter already
                            // holds it for the new items.
                            mAdapter.setKeyWord(keyword);
                            mAdapter.addAll(notes);
                        }
                        showResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also clear the list, so old results never stay on screen after a
                        // failed search.
                        mAdapter.removeAllItemFromDataList();
                        showResult();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing here keeps a late onNext or onError from updating views of a destroyed
        // activity.
        mDisposables.clear();
        super.onDestroy();
    }

    private void showResult() {
        // Emptiness decides which of the two views is visible; exactly one is shown.
        boolean empty = noteList.isEmpty();
        tv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The footer holder can be null when no footer has been bound yet, so setData(2) is sent
        // only when it exists and there are results.
        if (!empty && mAdapter.mFooterHolder != null) {
            mAdapter.mFooterHolder.setData(2);
        }
    }
}
