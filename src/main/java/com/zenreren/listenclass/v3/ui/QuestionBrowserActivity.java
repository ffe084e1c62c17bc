/*
 * Pages through a list of questions passed in as the "data" extra, one fragment per question in a
 * ViewPager, with LoopTransformer animating page changes. initView must run first so that init can
 * attach the adapter to the pager.
 */
package com.zenreren.listenclass.v3.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.ui.BaseActivity;
import com.zenreren.listenclass.v3.adapter.QuestionFragmentAdapter;
import com.zenreren.listenclass.v3.common.LoopTransformer;

import java.util.List;

public class QuestionBrowserActivity extends BaseActivity {

    private ViewPager mViewPager;
    private List<QuestionBean> mQuestionBeanList;
    private QuestionFragmentAdapter mQuestionFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_browser);
        initView();
        init();
    }

    private void init() {
        // Precondition: the extra must be present, because its size is read below and a null list
        // throws.
        mQuestionBeanList = (List<QuestionBean>) getIntent().getSerializableExtra("data");
        mQuestionFragmentAdapter = new QuestionFragmentAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mQuestionBeanList);
        mViewPager.setAdapter(mQuestionFragmentAdapter);
        // Keeping as many offscreen pages as there are questions means that pages, once created,
        // are kept rather than rebuilt on swipe.
        mViewPager.setOffscreenPageLimit(mQuestionBeanList.size());
        mViewPager.setPageMargin(0);
        mViewPager.setPageTransformer(true, new LoopTransformer());
    }


    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }
}
