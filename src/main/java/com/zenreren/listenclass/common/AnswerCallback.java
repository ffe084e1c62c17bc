/*
 * Reports an answer's content and choice; the three-argument form also gives a blank position.
 */
package com.zenreren.listenclass.common;

//答题回调
public interface AnswerCallback {
    void answerChoice(String content,int choice,int blankPos);
    void answerChoice(String content,int choice);
}
