/*
 * Kinds of teaching material; the trailing numbers equal each constant's ordinal, so reordering
 * breaks that match.
 */
package com.zenreren.listenclass.common;

//教材类型
public enum MaterialType {
    HTML, //0
    AUDIO,//1
    PDF,//2
    VIDEO,//3
    OTHER,//4
    NULL_FILE,//5
    PPT,//6
    EXAM,//7笔试
    NOT_SUPPORT,//8不支持打开该教材
    IMAGE, //9
    WORD//10
    }
