/*
 * Lists the current user's votes for one fixed class id in a vertical list, with pull-to-refresh.
 * Loading always goes through getVoteData, which sets the online-class base URL and then fetches
 * the list. Tapping a row opens VoteActivity with that row's vote id as the "voteID" extra, which
 * VoteActivity reads to load the vote.
 */
package com.zenreren.listenclass.v3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.manage.RxUrlManager;
import com.allen.library.observer.CommonObserver;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.ui.BaseActivity;
import com.zenreren.listenclass.v3.adapter.VoteListAdapter;
import com.zenreren.listenclass.v3.bean.VoteInfoBean;
import com.zenreren.listenclass.v3.common.ApiServiceV3;
import com.zenreren.listenclass.v3.common.ResultV3;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class VoteListActivity extends BaseActivity {


    private TextView mTvMaterialReturn;
    private RecyclerView mRvVote;
    private SmartRefreshLayout mRefreshLayout;

    private VoteListAdapter mVoteListAdapter;
    /**
     * Handed to the adapter at creation and replaced by each successful response, so click
     * positions always index the latest list.
     */
    private List<VoteInfoBean> mVoteInfoBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vote_list);

        initView();
        init();
    }

    private void init() {
        mVoteListAdapter = new VoteListAdapter(mVoteInfoBeanList);
        mRvVote.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRvVote.setAdapter(mVoteListAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getVoteData();
            }
        });

        mVoteListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(VoteListActivity.this, VoteActivity.class);
                intent.putExtra("voteID", mVoteInfoBeanList.get(position).getVoteId());
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        // Starts the refresh animation, which fires the listener and performs the first load.
        mRefreshLayout.autoRefresh();
    }

    private void initView() {
        mTvMaterialReturn = (TextView) findViewById(R.id.tv_material_return);
        mRvVote = (RecyclerView) findViewById(R.id.rv_vote);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void getVoteData() {

        // Sets the base URL before the API is created, since VoteActivity and other screens use
        // the same HTTP client.
        RxUrlManager.getInstance().clear().setUrl(ConstDefine.getOnlineClassUrl());
        RxHttpUtils.createApi(ApiServiceV3.class)
                .GetVoteInfoForClassAndUserID(CurrentUser.UserID, "C6EA0EFB-88FC-401C-AE30-9323601D2C29")
                .compose(Transformer.<ResultV3<List<VoteInfoBean>>>switchSchedulers())
                .subscribe(new CommonObserver<ResultV3<List<VoteInfoBean>>>() {
                    @Override
                    protected void onSuccess(ResultV3<List<VoteInfoBean>> listResultV3) {
                        // The spinner is stopped on both success and error, so a failed request
                        // does not leave it running.
                        mRefreshLayout.finishRefresh();
                        if (listResultV3.getCode() == 0) {
                            // A non-zero code keeps the previous list on screen.
                            mVoteInfoBeanList = listResultV3.getData();
                            mVoteListAdapter.updateData(mVoteInfoBeanList);
                        }

                    }

                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                    }

                });

    }
}
