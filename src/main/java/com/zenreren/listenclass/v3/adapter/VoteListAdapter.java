/*
 * Lists votes by title and end time, with a status label that reads as running when the vote state
 * is 1.
 */
package com.zenreren.listenclass.v3.adapter;

import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.BaseRecyclerAdapter;
import com.zenreren.listenclass.adapter.BaseRecyclerHolder;
import com.zenreren.listenclass.v3.bean.VoteInfoBean;

import java.util.List;

public class VoteListAdapter extends BaseRecyclerAdapter<VoteInfoBean> {

    private List<VoteInfoBean> materialBeanList;

    public VoteListAdapter(List<VoteInfoBean> list) {
        super(R.layout.item_vote_list, list);
        this.materialBeanList = list;
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, VoteInfoBean item, int position) {
        super.convert(holder, item, position);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvEndTime = (TextView) holder.getView(R.id.tv_end_time);
        TextView tvState = (TextView) holder.getView(R.id.tv_state);
        tvEndTime.setText(item.getEndTime());
        tvTitle.setText(item.getVoteTitle());
        // Any value other than 1, including 0 and unknown codes, shows the ended label.
        if (item.getVoteState() == 1) {
            tvState.setText("进行中...");
        } else {
            tvState.setText("投票结束");
        }
    }
}
