/*
 * Shows one single-choice question in a FlowRadioGroup and reports the picked letter. setContent
 * clears the group, then shows the title either as an image loaded by Picasso (screenshot mode) or
 * as text. It adds one radio button per option with ids from 50 upward, so the stored answer can
 * be checked by id. A button's listener reports its tag with the public position field to the
 * AnswerCallback only when that button becomes checked, and keeps the tag in mreply. The correct
 * answer is written into tvrightanswer with its label coloured.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.AnswerCallback;
import com.zenreren.listenclass.view.FlowRadioGroup;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

public class QuestionSingleViewHolder extends RecyclerView.ViewHolder {

    public TextView tvnumber;
    private ImageView ivQuestionContent;
    private LinearLayout linearLayout;
    public TextView tvrightanswer;
    private String[] choiceaarLetter = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    public TextView tvcorrect;
    public int position;
    private Context mContext;
    private String separator;
    private int questionAskWay;

    //发送答案的接口
    private AnswerCallback mAnswerCallback;
    private RadioButton choiceA;
    private RadioButton choiceB;
    private RadioButton choiceC;
    private RadioButton choiceD;
    private String mreply;

    private boolean isInit = false;
    public FlowRadioGroup radioGroup;


    public QuestionSingleViewHolder(View itemView, AnswerCallback answerCallback, Context context) {
        super(itemView);
        mAnswerCallback = answerCallback;
        mContext = context;
        separator = new StringBuffer().append((char) Integer.parseInt("1")).toString();
        tvnumber = itemView.findViewById(R.id.tv_answer_single_number);
        tvrightanswer = itemView.findViewById(R.id.tv_right_answer);
        radioGroup = (FlowRadioGroup) itemView.findViewById(R.id.radioGroup);
        tvcorrect = itemView.findViewById(R.id.tv_class_test_correct);
        ivQuestionContent = itemView.findViewById(R.id.iv_question_content);
    }

    public void setContent(QuestionBean questionBean, boolean isShowAnswer, int questionAskWay) {
        KLog.i(" position " + position + " mreply " + mreply + " ishowanswer " + isShowAnswer);
        this.questionAskWay = questionAskWay;
        // Old buttons and the checked id are cleared so a reused holder does not keep the previous
        // row's choice.
        radioGroup.removeAllViews();
        radioGroup.clearCheck();
        // In screenshot mode the question title holds an image address, so the text line shows the
        // placeholder instead.
        if (questionAskWay == MultiTypeQuestionAdapter.QUESTION_ASK_WAY_SCREEN_SHOT) {
            ivQuestionContent.setVisibility(View.VISIBLE);
            Picasso.get().load(questionBean.getQueTitle()).into(ivQuestionContent);
            tvnumber.setText(questionBean.getIndex() + "、" + "教师未设置题干内容");
        } else {
            String titie;
            if (questionBean.getQueTitle().equals("")) {
                titie = "教师未设置题干内容";
            } else {
                titie = questionBean.getQueTitle();
            }
            // Replaces each "&Lg;" in the title with "|" before display.
            titie = titie.replaceAll("&Lg;", "|");
            tvnumber.setText(questionBean.getIndex() + "、" + titie);
        }

        // A quarter of the screen width after 15dp of margin on each side. For example, 1080px at
        // density 3 gives (1080 - 90) / 4 = 247.
        int s = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15) * 2) / 4;


        tvrightanswer.setText(getSpannableTextColor("正确答案：" + questionBean.getQueAnswer(), "正确答案："));

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);


        params.topMargin = SizeUtils.dp2px(10);
        // From that quarter width, four times 12dp is subtracted to get the gap to the next
        // button: 247 - 144 = 103px. The same params object is shared by every button.
        params.rightMargin = s - (SizeUtils.dp2px(12) * 4);

        // A question with zero options is still drawn with four choices, A to D.
        int lenth = questionBean.getOptionsNum() == 0 ? 4 : questionBean.getOptionsNum();

        for (int i = 0; i < lenth; i++) {
            RadioButton choiceA = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.choice_radiobutton, null);
            choiceA.setLayoutParams(params);
            choiceA.setText(choiceaarLetter[i]);
            choiceA.setTag(choiceaarLetter[i]);
            choiceA.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.question_single));
            // Ids start at 50, so option C gets 52. The group needs an id for check().
            choiceA.setId(i + 50);
            radioGroup.addView(choiceA);

            // This is an exact match, so a stored answer of more than one letter checks no button.
            if (questionBean.getStuAnswer().equals(choiceaarLetter[i])) {

                // The check happens before this button's listener is set, so restoring the answer
                // sends no callback.
                radioGroup.check(choiceA.getId());
            }

            if (isShowAnswer) {

                choiceA.setEnabled(false);
                choiceA.setAlpha(0.4f);
            }

            choiceA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    KLog.i(isChecked);

                    // Unchecked events, which the group sends to the button losing its selection,
                    // are ignored, so one pick gives one callback.
                    if (isChecked) {

                        mreply = buttonView.getTag().toString().trim();

                        mAnswerCallback.answerChoice(mreply, position);

                        KLog.i(buttonView.getTag().toString().trim());
                    }

                }
            });

        }
    }


    /**
     * Colours the first occurrence of filterStr, here the "正确答案：" label, with the tip colour. The
     * rest of the text keeps its normal colour.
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
