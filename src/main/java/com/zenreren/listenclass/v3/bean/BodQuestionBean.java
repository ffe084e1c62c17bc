/*
 * Holds one fill-in-the-blank or true/false quick-answer set: its ID, type code, declared question
 * count, creation time and the list of questions; ApiServiceV3.GetQuestionInfoForClassAndUserID
 * returns a list of these. Unlike most beans here, it does not implement Serializable.
 */
package com.zenreren.listenclass.v3.bean;

import com.zenreren.listenclass.bean.QuestionBean;

import java.util.List;

/**
 * 填空判断抢答
 */

public class BodQuestionBean {

    private String QuestionId;//问卷ID
    private int QuestionType;//问卷类型
    /**
     * Nothing in this class keeps this count equal to the size of the Question list; each is set
     * on its own.
     */
    private int QuestionNum;//问卷题目数
    /**
     * Kept as a raw string; no parsing or format check happens here.
     */
    private String createdTime;//创建时间
    private List<QuestionBean> Question;//题目列表

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public int getQuestionNum() {
        return QuestionNum;
    }

    public void setQuestionNum(int questionNum) {
        QuestionNum = questionNum;
    }

    public List<QuestionBean> getQuestion() {
        return Question;
    }

    public void setQuestion(List<QuestionBean> question) {
        Question = question;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

}
