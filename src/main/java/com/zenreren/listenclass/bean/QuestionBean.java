/*
 * Holds one question: its type, option count, correct answer, the student's answer, whether it was
 * submitted, and an image URL. It is a plain getter/setter holder without logic.
 */
package com.zenreren.listenclass.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {

    /**
     * Index : 1
     * QueType : 4
     * QueAnswer :
     * StuAnswer :
     * QueTitle : 简答题1
     * OptionsNum : 0
     * Content :
     * CommitState : false
     */

    private int Index;
    private int QueType;
    /**
     * QueAnswer and StuAnswer start empty and QueTitle starts as a placeholder, so a new instance
     * returns these values instead of null. A setter can still replace them with null.
     */
    private String QueAnswer = "";
    private String StuAnswer = "";
    private String QueTitle = "教师未设置题干内容";
    private int OptionsNum;
    private String Content;
    /**
     * Starts false, just as Index, QueType and OptionsNum start at 0.
     */
    private boolean CommitState;
    private String ImageUrl;

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public int getQueType() {
        return QueType;
    }

    public void setQueType(int QueType) {
        this.QueType = QueType;
    }

    public String getQueAnswer() {
        return QueAnswer;
    }

    public void setQueAnswer(String QueAnswer) {
        this.QueAnswer = QueAnswer;
    }

    public String getStuAnswer() {
        return StuAnswer;
    }

    public void setStuAnswer(String StuAnswer) {
        this.StuAnswer = StuAnswer;
    }

    public String getQueTitle() {
        return QueTitle;
    }

    public void setQueTitle(String QueTitle) {
        this.QueTitle = QueTitle;
    }

    public int getOptionsNum() {
        return OptionsNum;
    }

    public void setOptionsNum(int OptionsNum) {
        this.OptionsNum = OptionsNum;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public boolean getCommitState() {
        return CommitState;
    }

    public void setCommitState(boolean CommitState) {
        this.CommitState = CommitState;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }
}
