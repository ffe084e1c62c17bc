package com.zenreren.listenclass.app;

/**
 * BaseApi 接口的返回：ErrCode 为 0 时 Data 有效
 */
public class Result<T> {
    private int ErrCode;
    private T Data;

    public int getErrCode() {
        return ErrCode;
    }

    public T getData() {
        return Data;
    }
}
