package com.zenreren.base.authentication.bean;

import com.google.gson.JsonElement;

/**
 * Login.ashx 登录结果: error 为 0 时 data 为用户信息, 否则 data 为提示信息
 */
public class LoginResult {
    private int error;
    private JsonElement data;

    public int getError() {
        return error;
    }

    public JsonElement getData() {
        return data;
    }
}
