/*
 * Plain data holder with a getter and a setter per field and no checks, so every field stays null
 * until set. Because it is Serializable, an instance can be passed whole in an Intent extra or
 * Bundle.
 */
package com.zenreren.listenclass.v3.bean;

import java.io.Serializable;

/**
 * 学生提问记录
 */
public class ClassQuestionMsgBean implements Serializable {
    private String sendTime;
    private String message;
    private String userHead;
    private String imageUrl;

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
