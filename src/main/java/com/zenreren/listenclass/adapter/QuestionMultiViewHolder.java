/*
 * Shows one multiple-choice question as a title plus one checkbox per option, and reports the
 * student's choice. setContent rebuilds the checkboxes on each bind, ticks every letter found in
 * the stored student answer, and reloads the answer field from that stored answer. Each checkbox
 * listener then edits that shared field, sorts its letters and passes it with the public position
 * field to the AnswerCallback. So position must already hold the row index when the user taps. In
 * show-answer mode the boxes are greyed out and cannot be changed.
 */
package com.zenreren.listenclass.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.AnswerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionMultiViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "QuestionMultiViewHolder";

    public TextView tvnumber;

    private LinearLayout linearLayout;
    public TextView tvrightanswer;
    /**
     * Option i is labelled and tagged with the i-th letter, so only ten options can be named.
     */
    private String[] choiceaarLetter = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    private QuestionBean mQuestionBean;
    public TextView tvcorrect;
    public int position;
    private Context mContext;
    private String separator;
    private CheckBox cbA;
    private CheckBox cbB;
    private CheckBox cbC;
    private CheckBox cbD;
    /**
     * Letters the student has selected so far, joined with no separator, for example "AC".
     */
    private String answer = "";
    private boolean isInit = false;
    private int count = 0;

    //发送答案的接口
    private AnswerCallback mAnswerCallback;

    public QuestionMultiViewHolder(View itemView, AnswerCallback answerCallback, Context context) {
        super(itemView);
        mAnswerCallback = answerCallback;
        mContext = context;
        tvnumber = itemView.findViewById(R.id.tv_answer_multi_number);
        tvrightanswer = itemView.findViewById(R.id.tv_right_answer);
        linearLayout = itemView.findViewById(R.id.ll_multi_choice);
        tvcorrect = itemView.findViewById(R.id.tv_class_test_correct);
    }

    public void setContent(QuestionBean questionBean, boolean isShowAnswer) {
        // The holder is reused across rows, so checkboxes from the last bind are removed before
        // new ones are added.
        linearLayout.removeAllViews();
        // Seeded from the stored answer so that later toggles add to or remove from the saved
        // selection rather than starting empty.
        answer = questionBean.getStuAnswer();

        String titie = "";
        // An empty title is shown as a placeholder text in its place.
        if (questionBean.getQueTitle().equals("")) {
            titie = "教师未设置题干内容";
        } else {
            titie = questionBean.getQueTitle();
        }

        tvnumber.setText(questionBean.getIndex() + "、" + titie);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        params.topMargin = 15;
        for (int i = 0; i < questionBean.getOptionsNum(); i++) {

            // The checkbox is inflated with no parent, and its layout params come from addView
            // below.
            CheckBox checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.choice_checkbox, null);
            checkBox.setText(choiceaarLetter[i]);
            checkBox.setTag(choiceaarLetter[i]);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.question_single));
            linearLayout.addView(checkBox, params);
            // This is a substring test, so a stored answer "AC" ticks both A and C.
            if (questionBean.getStuAnswer().contains(choiceaarLetter[i])) {

                // The box is ticked before its listener is set, so restoring saved state sends no
                // callback.
                checkBox.setChecked(true);
            }
            if (isShowAnswer) {

                checkBox.setEnabled(false);
                checkBox.setAlpha(0.4f);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String tag = buttonView.getTag().toString().trim();

                    if (isChecked) {

                        // Appending gives selection order, for example "C" then A gives "CA",
                        // which is sorted to "AC" below.
                        answer += tag;

                    } else {

                        if (answer.contains(tag)) {

                            // replace drops every copy of the letter, so any duplicate left in the
                            // answer is removed too.
                            answer = answer.replace(tag, "");
                        }
                    }

                    // Sorting makes the reported answer the same whatever order the boxes were
                    // clicked in.
                    answer = sortLetter(answer);
                    //消息回调
                    mAnswerCallback.answerChoice(answer, position);

                    Log.i(TAG, "onCheckedChanged: " + buttonView.getTag() + " " + isChecked +"  answer " +answer);

                }
            });

        }


    }


    /**
     * Splits the string into one-character strings, sorts them by natural string order and joins
     * them again: "DBA" becomes "ABD". An empty string stays empty and duplicates are kept.
     */
    public String sortLetter(String answer) {
        List<String> listNew = new ArrayList<>();
        for (int i = 0; i < answer.length(); i++) {
            listNew.add(answer.substring(i, i + 1));
        }
        Collections.sort(listNew);
        String sortStr = "";
        for (int i = 0; i < listNew.size(); i++) {

            sortStr += listNew.get(i);
        }

        return sortStr;
    }


    /**
     * Colours the first occurrence of filterStr with the tip colour and returns the text. If
     * filterStr is absent, the text comes back uncoloured.
     */
    public SpannableStringBuilder getSpannableTextColor(String str, String filterStr) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        if (str.contains(filterStr)) {
            int start = str.indexOf(filterStr);
            int end = start + filterStr.length();
            style.setSpan(new ForegroundColorSpan(tvcorrect.getResources().getColor(R.color.question_right_tips)), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return style;
        } else {
            return style;
        }
    }
}
