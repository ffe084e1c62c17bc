package com.zenreren.useraccount.bindthird.bean;

/**
 * 绑定/解绑第三方账号的结果, error 为 0 表示成功
 */
public class SlideOpenAccountBean {
    private String error;

    public String getError() {
        return error;
    }
}
