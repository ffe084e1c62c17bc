/*
 * Binds one true/false question as a RadioGroup that is rebuilt on every bind with two buttons, 正确
 * tagged A and 错误 tagged B. Answers are stored as 1 for A and 0 for B. On bind, the button whose
 * code matches the bean's student answer is checked. On a user check, the tag is converted to that
 * code and reported with the current position through the callback, so a saved answer round-trips
 * to the same button. With the answer flag set, both buttons are disabled and faded.
 */
package com.zenreren.listenclass.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.AnswerCallback;
import com.zenreren.listenclass.view.JudgeRadioButton;
import com.socks.library.KLog;

public class QuestionJudgeViewHolder extends RecyclerView.ViewHolder {
    /**
     * 考试编号
     */
    public TextView tvnumber;
    /**
     * 单选按钮组
     */
    public RadioGroup radioGroup;
    /**
     * 正确答案
     */
    public TextView tvrightanswer;
    /**
     * 正误
     */
    public TextView tvcorrect;

    private AnswerCallback mAnswerCallback;
    /**
     * Assigned by the adapter before setContent and read when a check is reported.
     */
    public int position;
    private String ascii_1;
    private String mreply;
    private String choiceaarLetter[] = {"A", "B"};
    private String choiceaarText[] = {"正确", "错误"};

    private RadioButton choiceA;
    private RadioButton choiceB;
    private RadioButton choiceC;
    private RadioButton choiceD;
    private LinearLayout linearLayout;
    /**
     * Answer codes by button index: index 0 (A) is 1, index 1 (B) is 0.
     */
    private String[] checkAnsweraar = {"1", "0"};
    private boolean isinit = false;
    private Context mContext;
    private final String RIGHT = "1";
    private final String ERROR = "0";

    public QuestionJudgeViewHolder(View itemView, AnswerCallback answerListener, Context context) {
        super(itemView);
        mAnswerCallback = answerListener;
        mContext = context;
        ascii_1 = new StringBuffer().append((char) Integer.parseInt(RIGHT)).toString();
        //考试编号
        tvnumber = (TextView) itemView.findViewById(R.id.tv_answer_single_number);
        //正确答案
        tvrightanswer = (TextView) itemView.findViewById(R.id.tv_right_answer);
        //单选按钮组
        radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
        //正误
        tvcorrect = (TextView) itemView.findViewById(R.id.tv_class_test_correct);
    }

    public void setContent(QuestionBean bean, boolean ishowanswer) {
        KLog.i(" position "+position+" mreply "+mreply);
        // Views from an earlier binding are removed, since the holder may be recycled for another
        // question.
        radioGroup.removeAllViews();
        radioGroup.clearCheck();
        String title = bean.getQueTitle().equals("") ? "教师未设置题干内容" : bean.getQueTitle();
        tvnumber.setText(bean.getIndex() + "、" + title);
        tvrightanswer.setText(getSpannableTextColor("正确答案：" + bean.getQueAnswer(), "正确答案："));

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by both buttons, each getting a 65 dp right margin.
        params.rightMargin = SizeUtils.dp2px(65);

        for (int i = 0; i < 2; i++) {
            JudgeRadioButton radioButton = (JudgeRadioButton) LayoutInflater.from(mContext)
                    .inflate(R.layout.choice_judge_radiobutton, null);
            radioButton.setLayoutParams(params);
            radioButton.setText(choiceaarText[i]);
            radioButton.setTag(choiceaarLetter[i]);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.question_single));
            // Fixed ids 50 and 51 let radioGroup.check select a button by id.
            radioButton.setId(i + 50);
            radioGroup.addView(radioButton);

            // Example: a student answer of 0 checks the second button, id 51.
            if (bean.getStuAnswer().equals(checkAnsweraar[i])) {
                radioGroup.check(radioButton.getId());
            }
            if (ishowanswer) {
                radioButton.setEnabled(false);
                radioButton.setAlpha(0.4f);
            }

            // The listener is attached after the restoring check, so rebinding a saved answer does
            // not report it again.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    KLog.i(b);
                    // Unchecking also fires this with b false; only the newly checked button
                    // reports.
                    if (b) {
                        mreply = compoundButton.getTag().toString().trim();
                        // Any tag other than A maps to 0, so B reports ERROR.
                        String replyNum=mreply.equals(choiceaarLetter[0])?RIGHT:ERROR;
                        mAnswerCallback.answerChoice(replyNum, position);
                        KLog.i(compoundButton.getTag().toString().trim());
                    }

                }
            });
        }
    }

    /**
     * Same prefix coloring as the blank row: e.g. 正确答案： spans 0 to 5 in 正确答案：A.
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
