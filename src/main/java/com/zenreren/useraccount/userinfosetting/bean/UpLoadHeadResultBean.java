/*
 * Head-image upload reply with a read-only status, data and message; it has no setters, so its
 * fields can only be filled by reflection.
 */
package com.zenreren.useraccount.userinfosetting.bean;

/**
 * 头像上传结果: Status 为 200 时 Data 为新头像路径
 */
public class UpLoadHeadResultBean {
    private int Status;
    private String Data;
    private String Message;

    public int getStatus() {
        return Status;
    }

    public String getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }
}
