/*
 * Holds the parameters of a request for system information: the user identity, Token, SecretKey
 * and two spare string fields. Each is read and written through a plain accessor with no
 * validation.
 */
package com.mellevia.stu.notetool.network.postbody;

/*  @Description :获取系统信息请求实体 */
public class GetSystemInfro {
    //用户ID
    private String UserID;

    //用户类型 1：老师 2：学生
    private int UserType;

    /**
     * Stored and returned exactly as passed in, and a null token is accepted.
     */
    private String Token;

    //呼吸加密KEY
    private String SecretKey;

    //备份字段1
    private String BackUpOne;

    //备份字段2
    private String BackUpTwo;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getUserType() {
        return UserType;
    }

    /**
     * Stays 0 when never set, which is outside the listed values 1 and 2.
     */
    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }

    public String getBackUpOne() {
        return BackUpOne;
    }

    public void setBackUpOne(String backUpOne) {
        BackUpOne = backUpOne;
    }

    public String getBackUpTwo() {
        return BackUpTwo;
    }

    public void setBackUpTwo(String backUpTwo) {
        BackUpTwo = backUpTwo;
    }
}
