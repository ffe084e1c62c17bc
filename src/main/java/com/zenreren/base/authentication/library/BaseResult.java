/*
 * StatusCode is boxed and stays null when the response lacks it, so check for null or use equals
 * before comparing it with 200.
 */
package com.zenreren.base.authentication.library;

/**
 * 接口的统一返回结构, StatusCode 为 200 表示成功
 */
public class BaseResult<T> {
    private Integer StatusCode;
    private String Msg;
    private T Data;

    public Integer getStatusCode() {
        return StatusCode;
    }

    public String getMsg() {
        return Msg;
    }

    public T getData() {
        return Data;
    }
}
