/*
 * Pages through questions, building a QuestionAnswerFragment from the QuestionBean at each
 * position. As a state pager adapter it may destroy off-screen fragments and later rebuild them
 * through getItem, so each fragment is recreated from the list rather than kept.
 */
package com.zenreren.listenclass.v3.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.v3.fragment.QuestionAnswerFragment;

import java.util.List;

public class QuestionFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Public and shared with the caller; after its size changes, the pager must be notified so
     * that getCount and the pages agree.
     */
    public List<QuestionBean> mList;

    public QuestionFragmentAdapter(FragmentManager fm, int behavior , List<QuestionBean> list) {
        super(fm, behavior);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return QuestionAnswerFragment.newInstance(mList.get(position));
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
