package com.zenreren.listenclass.v3.common;

/**
 * 课堂 v3 接口的返回：code 为 0 时 data 有效
 */
public class ResultV3<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
