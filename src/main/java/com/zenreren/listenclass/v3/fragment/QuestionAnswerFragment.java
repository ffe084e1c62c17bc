/*
 * Shows one question passed in as fragment arguments: newInstance stores the bean under "info",
 * initView binds the views, and initData, which needs those views, reads the bean back and fills
 * in the text and picture. An empty title is replaced by the question's index and a bracketed type
 * label; otherwise the title's HTML is rendered with its image tags stripped.
 */
package com.zenreren.listenclass.v3.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.QuestionBean;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

public class QuestionAnswerFragment extends NewLazyFragment {

    private TextView mTvQuestionContent;
    private ImageView mIvQuestionShot;
    private LinearLayout mLlAnswer;
    private QuestionBean mQuestionInfo;

    public static Fragment newInstance(QuestionBean questionBean) {
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",questionBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvQuestionContent = (TextView) view.findViewById(R.id.tv_question_content);
        mIvQuestionShot = (ImageView) view.findViewById(R.id.iv_question_shot);
        mLlAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
    }

    @Override
    protected void initData() {
        super.initData();
        // The key must match the one newInstance writes the bean under.
        mQuestionInfo = (QuestionBean) getArguments().getSerializable("info");
        if (mQuestionInfo.getQueTitle().equals("")) {
            // For example, index 3 with type 1 gives "3.【多选题】".
            mTvQuestionContent.setText(mQuestionInfo.getIndex()+"."+getQuestionType(mQuestionInfo.getQueType()));
        }else {
            // The pattern is lazy: each image is removed on its own, so text between images is
            // kept: "a<img>x</img>b<img>y</img>c" becomes "abc".
            String s = mQuestionInfo.getQueTitle().replaceAll("<img.*?</img>", "").trim();
            KLog.i(s);
            mTvQuestionContent.setText(Html.fromHtml(s));
        }
        mIvQuestionShot.setVisibility(View.VISIBLE);
        // An empty URL loads the ic_empty drawable instead, so the view always gets a picture
        // request.
        if (!mQuestionInfo.getImageUrl().equals("")) {
            Picasso.get().load(mQuestionInfo.getImageUrl()).into(mIvQuestionShot);
        } else {
            Picasso.get().load(R.drawable.ic_empty).into(mIvQuestionShot);
        }


    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_question_browser;
    }


    /**
     * Maps the numeric type to a label: 1 multiple choice, 2 fill-in-the-blank, 3 true/false; any
     * other value, 0 or negative included, falls through to single choice.
     */
    private String getQuestionType(int type) {
        if (type == 2) {
            return "【填空题】";
        }else if (type == 1) {
            return "【多选题】";
        }else if (type ==3) {//判断题
            return "【判断题】";
        }else {//单选
            return "【单选题】";
        }
    }
}
