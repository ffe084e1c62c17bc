/*
 * Reports the outcome of opening the note tool as success or failure, each with a message.
 */
package com.mellevia.stu.notetool.callback;

/**
 * 笔记工具开启结果回调
 */
public interface OpenNoteCallBack {
    void onSuccess(String msg);

    void onFailure(String errorMsg);
}
