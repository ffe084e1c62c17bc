/*
 * Holds one server reply: status and error codes, a message and a typed payload; the fields are
 * only read through getters, and there are no setters.
 */
package com.zenreren.base.authentication.utils.java_env;

/**
 * java环境下接口的统一返回结构
 */
public class LoginJavaResult<T> {
    private int StatusCode;
    private int ErrCode;
    private String Msg;
    private T Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public String getMsg() {
        return Msg;
    }

    public T getData() {
        return Data;
    }
}
