/*
 * Shows the homework the current student has submitted for the current course as a pull-to-refresh
 * list. onCreate reads the course id from the shared class info and then calls init. init wires an
 * adapter over one shared Items list and starts the first fetch. Each later pull calls
 * getSubmitWork again. The response replaces the list contents and toggles an empty-state message.
 */
package com.zenreren.listenclass.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.WorkViewBinder;
import com.zenreren.listenclass.app.ApiService;
import com.zenreren.listenclass.bean.Work;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class StudentTaskActivity extends BaseActivity {


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_no_resource)
    TextView mTvNoResource;
    @BindView(R.id.tv_about_return)
    TextView tvAboutReturn;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * The same Items instance backs the adapter for the activity's whole life. getSubmitWork
     * refills it in place, and notifyDataSetChanged then redraws the rows.
     */
    private Items items;
    private String mCourseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_task);
        ButterKnife.bind(this);
        // The course id is copied once at creation. If no class info is set, mCourseId stays null
        // for every later fetch.
        if (ConstDefine.currentClassinfo != null) {
            mCourseId = ConstDefine.currentClassinfo.getCourseID();
        }
        init();
    }

    private void init() {
        multiTypeAdapter = new MultiTypeAdapter();
        // Both item callbacks are empty, so tapping or long-pressing a homework row does nothing.
        multiTypeAdapter.register(Work.class, new WorkViewBinder(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void onLongClick(int position) {

            }

        }));
        items = new Items();
        multiTypeAdapter.setItems(items);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerview.setAdapter(multiTypeAdapter);
        // A pull gesture re-runs the same request. Load-more is turned off because the request
        // returns the whole list at once, with no paging.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSubmitWork();
            }
        });

        mRefreshLayout.setEnableLoadMore(false);
        getSubmitWork();
    }


    public void getSubmitWork() {
        // The course id and user id are joined with a bar. For example, course "42" and user "7"
        // give "42|7". If mCourseId is null, string concatenation yields "null|7".
        String param = mCourseId + "|" + CurrentUser.UserID;
        // This guard skips the request before init has created the list and the refresh layout.
        if (items == null || mRefreshLayout == null) {
            return;
        }
        RxHttpUtils.createApi(ApiService.class).getSubmitWork(param)
                .compose(Transformer.<List<Work>>switchSchedulers())
                .subscribe(new DataObserver<List<Work>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    protected void onSuccess(List<Work> data) {
                        // Clearing first makes a refresh replace the rows instead of appending to
                        // them.
                        items.clear();
                        if (mRefreshLayout == null) {
                            return;
                        }
                        mRefreshLayout.finishRefresh();
                        // A null response is treated like an empty one.
                        if (data != null) {
                            items.addAll(data);
                        }
                        // With no rows, the message says the teacher has not yet published any
                        // homework. INVISIBLE hides the message but keeps its space in the layout.
                        if (items.isEmpty()) {
                            mTvNoResource.setVisibility(View.VISIBLE);
                            mTvNoResource.setText("教师尚未发布作业~");
                        } else {
                            mTvNoResource.setVisibility(View.INVISIBLE);
                        }
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * The return text view closes the screen.
     */
    @OnClick(R.id.tv_about_return)
    public void onViewClicked() {
        finish();
    }
}
