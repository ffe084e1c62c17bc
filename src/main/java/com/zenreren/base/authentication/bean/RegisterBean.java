/*
 * StatusCode is boxed, so it stays null when absent, while Data defaults to 0, which matches
 * neither listed status.
 */
package com.zenreren.base.authentication.bean;

/**
 * 学生注册(中小学)的结果: Data 为 1 待审核, 2 注册成功
 */
public class RegisterBean {
    private Integer StatusCode;
    private int Data;
    private String Msg;

    public Integer getStatusCode() {
        return StatusCode;
    }

    public int getData() {
        return Data;
    }

    public String getMsg() {
        return Msg;
    }
}
