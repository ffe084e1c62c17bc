/*
 * Integer codes for question types and for the ways a question is answered, with each group using
 * -1 for none. The groups overlap in value, so 0 or 1 only has meaning alongside its group.
 */
package com.zenreren.listenclass.common;

public class QuestionTypeConstant {

    //选择题
    public static final int SINGLE_CHOICE = 0;//单选
    public static  final int MULTI_CHOICE = 1;//多选
    public static final int BLANK = 2;//填空
    public static final  int JUDGE = 3;//判断
    public static final int EMPTY_TYPE = -1;

    //提问方式
    public static final int QUESTION_ASK_WAY_BANK = 0;//答题卡作答
    public static final int QUESTION_ASK_WAY_MOUTH = 1;//口述作答
    public static final int QUESTION_ASK_WAY_EMPTY = -1;
    public static final int QUESTION_ASK_WAY_SCREEN_SHOT = 2;//截屏

}
