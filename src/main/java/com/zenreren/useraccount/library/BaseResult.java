package com.zenreren.useraccount.library;

/**
 * 接口的统一返回结构, StatusCode 为 200 表示成功, 失败时 ErrCode 给出原因
 */
public class BaseResult<T> extends com.zenreren.base.authentication.library.BaseResult<T> {
    private int ErrCode;

    public int getErrCode() {
        return ErrCode;
    }
}
