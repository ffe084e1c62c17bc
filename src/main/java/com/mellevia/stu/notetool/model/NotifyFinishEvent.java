/*
 * Mutable event holding one int that selects what to close; it is 0 until set.
 */
package com.mellevia.stu.notetool.model;

/**
 * finishSigin 0：关闭无痕模式界面 1：关闭整个笔记工具
 */
public class NotifyFinishEvent {
    private int finishSigin;

    public int getFinishSigin() {
        return finishSigin;
    }

    public void setFinishSigin(int finishSigin) {
        this.finishSigin = finishSigin;
    }
}
