/*
 * Immutable event carrying one int result, fixed at construction.
 */
package com.mellevia.stu.notetool.model;

/**
 * result 1：刷新笔记列表
 */
public class NotifyToRefreshNoteEvent {
    private int result;

    public NotifyToRefreshNoteEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
