/*
 * Carries the parameters of a request for the note catalogue as private fields, reached only
 * through plain getters and setters. Values pass through unchanged, and unset fields stay null, or
 * 0 for UserType.
 */
package com.mellevia.stu.notetool.network.postbody;

/**
 * @Description : 获取笔记目录请求实体 */
public class GetNoteSubjectPostBody {
    //所属学校ID
    private String SchoolID;

    //用户ID
    private String UserID;

    //用户类型 1：老师 2：学生
    private int UserType;

    /**
     * Held alongside SecretKey; neither setter checks the other field or derives one value from
     * the other.
     */
    private String Token;

    //呼吸加密KEY
    private String SecretKey;

    //备份字段1
    private String BackUpOne;

    //备份字段2
    private String BackUpTwo;

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String schoolID) {
        SchoolID = schoolID;
    }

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
     * There is no range check, so values other than 1 or 2 are kept as set.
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
