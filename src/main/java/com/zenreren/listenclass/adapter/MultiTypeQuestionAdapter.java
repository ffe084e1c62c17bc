/*
 * Shows an answer sheet of questions in a RecyclerView, choosing a row layout and holder from each
 * QuestionBean's queType: 0 single choice, 1 multiple choice, 2 blank, 3 true/false. Holders
 * report what the student enters through one shared AnswerCallback, which writes the answer
 * straight into the bean at the reported position. The list passed in therefore doubles as the
 * record of answers, read back through getList. showAnswer and replyAnswer flip a flag that every
 * holder receives on bind, and questionAskWay is passed to the single-choice and blank holders.
 */
package com.zenreren.listenclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.AnswerCallback;
import com.socks.library.KLog;

import java.util.List;

public class MultiTypeQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ask-way codes handed to holders; the blank holder switches to a screenshot title image when
     * it sees QUESTION_ASK_WAY_SCREEN_SHOT.
     */
    public static final int QUESTION_ASK_WAY_EMPTY = -1;
    public static final int QUESTION_ASK_WAY_BANK = 0;
    public static int QUESTION_ASK_WAY_MOUTH = 1;
    public static int QUESTION_ASK_WAY_SCREEN_SHOT = 2;

    /**
     * Internal view-type codes; they equal the queType values they stand for, plus -1 for an empty
     * list.
     */
    private final int EMPTY_TYPE = -1;
    private final int SINGLE_CHOICE = 0;
    private final int MULTI_CHOICE = 1;
    private final int BLANK = 2;
    private final int JUDGE = 3;
    private Context mContext;
    private boolean misShowAnswer = false;
    private int questionAskWay;
    private List<QuestionBean> mAnswerSheetList;
    private AnswerCallback mAnswerCallback=new AnswerCallback() {
        @Override
        public void answerChoice(String choice, int position) {

            // Holders pass their bound position, so the answer lands on whichever question that
            // position currently holds.
            KLog.i("position "+position+" answer "+choice);
            mAnswerSheetList.get(position).setStuAnswer(choice);
        }

        @Override
        public void answerChoice(String choice, int cursorPosition, int position) {

        }
    };

    public MultiTypeQuestionAdapter(Context context, List<QuestionBean> list, int questionAskWay) {
        mAnswerSheetList = list;
        mContext = context;
        this.questionAskWay = questionAskWay;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vieType) {
        View view;
        if (vieType == SINGLE_CHOICE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_question_single_choice, parent, false);
            return new QuestionSingleViewHolder(view, mAnswerCallback, mContext);
        } else if (vieType == MULTI_CHOICE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_question_multi_choice, parent, false);
            return new QuestionMultiViewHolder(view, mAnswerCallback, mContext);
        } else if (vieType == BLANK) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_question_blank, parent, false);
            return new QuestionBlankViewHolder(view, mAnswerCallback);
        } else if (vieType == JUDGE) {
            // True/false rows reuse the single-choice layout and fill its radio group with two
            // buttons of their own.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_question_single_choice, parent, false);
            return new QuestionJudgeViewHolder(view, mAnswerCallback, mContext);
        } else {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof QuestionSingleViewHolder) {
            QuestionSingleViewHolder questionSingleViewHolder = (QuestionSingleViewHolder) viewHolder;
            // The position is set before setContent because the holder reads it when reporting
            // answers, and binding a blank row can itself report the restored text.
            questionSingleViewHolder.position=position;
            questionSingleViewHolder.setContent(mAnswerSheetList.get(position), misShowAnswer,questionAskWay);
        } else if (viewHolder instanceof QuestionJudgeViewHolder) {
            QuestionJudgeViewHolder questionJudgeViewHolder = (QuestionJudgeViewHolder) viewHolder;
            questionJudgeViewHolder.position=position;
            questionJudgeViewHolder.setContent(mAnswerSheetList.get(position), misShowAnswer);
        } else if (viewHolder instanceof QuestionMultiViewHolder) {
            QuestionMultiViewHolder questionMultiViewHolder = (QuestionMultiViewHolder) viewHolder;
            questionMultiViewHolder.position=position;
            questionMultiViewHolder.setContent(mAnswerSheetList.get(position), misShowAnswer);
        } else if (viewHolder instanceof QuestionBlankViewHolder) {
            QuestionBlankViewHolder questionBlankViewHolder = (QuestionBlankViewHolder) viewHolder;
            questionBlankViewHolder.position=position;
            questionBlankViewHolder.setContent(mAnswerSheetList.get(position), misShowAnswer,questionAskWay);
        }
    }

    /**
     * Replaces the reference without notifying; rows change only after a notify call.
     */
    public void updateList(List<QuestionBean> list) {
        this.mAnswerSheetList=list;
    }
    public List<QuestionBean> getList(){
       return mAnswerSheetList;
    }

    @Override
    public int getItemViewType(int position) {
        if (mAnswerSheetList.size() == 0) {
            return EMPTY_TYPE;
        } else if (mAnswerSheetList.get(position).getQueType() == 0) {
            return SINGLE_CHOICE;
        } else if (mAnswerSheetList.get(position).getQueType() == 1) {
            return MULTI_CHOICE;
        } else if (mAnswerSheetList.get(position).getQueType() == 2) {
            return BLANK;
        } else if (mAnswerSheetList.get(position).getQueType() == 3) {
            return JUDGE;
        } else {
            // RecyclerView.Adapter's default type is 0, so an unknown queType is drawn as a
            // single-choice row.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return mAnswerSheetList == null ? 0 : mAnswerSheetList.size();
    }


    /**
     * Rebinds every row with the flag set, which disables input in the blank and true/false
     * holders.
     */
    public void showAnswer() {
        misShowAnswer = true;
        notifyDataSetChanged();
    }

    public void replyAnswer() {
        misShowAnswer = false;
        notifyDataSetChanged();


    }

}
