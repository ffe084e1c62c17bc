/*
 * Binds one fill-in-the-blank question and turns edits into answers. setContent fills the title
 * and shows the reference answer. In screenshot mode the title is an image loaded with Picasso;
 * otherwise it is text. It then restores the student's saved answer into the edit box. The
 * TextWatcher reports the trimmed text with the holder's current position. Restoring the text
 * itself fires the watcher, so position must be set before setContent.
 */
package com.zenreren.listenclass.adapter;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.AnswerCallback;
import com.zenreren.listenclass.view.MyEditText;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

/**
 * Fill-in-the-blank row. The typed text is capped at 200 characters, counted in tvlimit, and every
 * change, including clearing the text, is reported through the callback.
 */
public class QuestionBlankViewHolder extends RecyclerView.ViewHolder {
    /**
     * 考试编号
     */
    public TextView tvnumber;
    /**
     * 空填内容
     */
    public MyEditText editText;
    /**
     * 正确答案
     */
    public TextView tvrightanswer;
    /**
     * 正误
     */
    public TextView tvcorrect;
    public TextView tvlimit;
    /**
     * Set by the adapter on each bind and read by the watcher at report time.
     */
    public int position;

    private int questionAskWay;
    private AnswerCallback mAnswerCallback;
    private ImageView ivQuestionContent;
    public QuestionBlankViewHolder(View itemView, AnswerCallback mAnswerListener) {
        super(itemView);
        mAnswerCallback =mAnswerListener;
        //考试编号
        tvnumber = (TextView) itemView.findViewById(R.id.tv_answer_blank_num);
        //空填内容
        editText = (MyEditText) itemView.findViewById(R.id.et_answer_blank);
        //正确答案
        tvrightanswer = (TextView) itemView.findViewById(R.id.tv_right_answer);
        //正误
        tvcorrect = (TextView) itemView.findViewById(R.id.tv_class_test_correct);

        tvlimit = (TextView) itemView.findViewById(R.id.tv_text_limit);

        ivQuestionContent = (ImageView) itemView.findViewById(R.id.iv_question_content);

        // textWatcher is a field initializer, so it is already assigned when the constructor body
        // runs.
        editText.addTextChangedListener(textWatcher);
    }
    private TextWatcher textWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {

            // Trimming drops leading and trailing whitespace, so the counter and the reported
            // answer ignore surrounding spaces.
            String wordnum = s.toString().trim();
            if(wordnum.length()>=1){
                String end=wordnum.substring(wordnum.length()-1);
                if(end.equals("\n")){
                    wordnum=wordnum.substring(0,wordnum.length()-1);
                }
                if( wordnum.length()<=200){
                    tvlimit.setText(wordnum.length() +"/200");
                }else{
                    // Example: pasting 205 characters keeps the first 200. setText re-enters this
                    // watcher with those 200 characters, which shows 200/200 and reports them, and
                    // then this call reports them again.
                    wordnum= wordnum.substring(0,200);
                    editText.setText(wordnum);
                    tvlimit.setText("200/200");
                }
                mAnswerCallback.answerChoice(wordnum, position);
            }else {
                // Empty or whitespace-only text resets the counter and reports an empty answer.
                tvlimit.setText("0/200");
                mAnswerCallback.answerChoice(wordnum, position);
            }

        }
    };

    public void setContent(QuestionBean bean, boolean ishowanswer,int questionWay) {
        KLog.i();
        if (questionWay == MultiTypeQuestionAdapter.QUESTION_ASK_WAY_SCREEN_SHOT) {
            ivQuestionContent.setVisibility(View.VISIBLE);
            // In screenshot mode the title string is the image source, and the text line only asks
            // the student to answer from the screenshot.
            Picasso.get().load(bean.getQueTitle()).into(ivQuestionContent);
            tvnumber.setText(bean.getIndex() + "、请查看截图内容进行作答");
        } else {
            String word = bean.getQueTitle().equals("") ? "教师未设置题干内容" : bean.getQueTitle();
            tvnumber.setText(bean.getIndex() + "、" + word);
        }

        tvrightanswer.setText(getSpannableTextColor("参考答案：" + bean.getQueAnswer(), "参考答案："));

        if (!"".equals(bean.getStuAnswer())) {
            // Setting text here fires the watcher, which reports the restored answer back to the
            // same position.
            editText.setText(bean.getStuAnswer());
        }else{
            editText.setText("");
        }

        if (ishowanswer) {
            editText.setEnabled(false);
        }
    }

    /**
     * Colors the first occurrence of the prefix, e.g. 参考答案： spans 0 to 5 in 参考答案：B; text without
     * the prefix is returned uncolored.
     */
    public SpannableStringBuilder getSpannableTextColor(String wordAll, String wordRigtOrWrong) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(wordAll);
        if (wordAll.contains(wordRigtOrWrong)) {
            int indexStart = wordAll.indexOf(wordRigtOrWrong);
            int indexEnd = indexStart + wordRigtOrWrong.length();
            spannable.setSpan(new ForegroundColorSpan(tvcorrect.getResources().getColor(R.color.question_right_tips)),
                    indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannable;
    }
}
