/*
 * Lists the allowed question-type ints: single choice, multiple choice, blank and judge.
 */
package com.zenreren.listenclass.v3.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//定义单选多选填空等的题型的类型
@IntDef({QuestionType.SINGLE_CHOICE, QuestionType.MULTI_CHOICE,
        QuestionType.BLANK, QuestionType.JUDGE})
@Retention(RetentionPolicy.SOURCE)
public @interface QuestionType {
    int SINGLE_CHOICE = 0;//单选
    int MULTI_CHOICE = 1;//多选
    int BLANK = 2;//填空
    int JUDGE = 3;//判断
}
