/*
 * Model of one row in the third-party account list. The type is fixed at construction and the
 * binding fields are filled later. ThridAdapter treats an empty OpenID as not bound.
 */
package com.zenreren.useraccount.bindthird.bean;

/**
 * 第三方账号列表的一项: 0 微信, 1 QQ, 2 微博
 */
public class ThirdAccount {
    /**
     * Final because it is the index into ThridAdapter's name table.
     */
    private final int accountType;
    private String OpenID;
    private String NickName;
    private String PhotoPath;

    public ThirdAccount(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String openID) {
        OpenID = openID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }
}
