/*
 * Holds the parameters of a request that looks up a note by its ID, together with the caller's
 * identity and SecretKey. The getters and setters copy values in and out without checks.
 */
package com.mellevia.stu.notetool.network.postbody;

/*@Description :根据笔记ID获取信息 */
public class NoteIDPostBody {
    //用户ID
    private String UserID;

    //用户类型 1：老师 2：学生
    private int UserType;

    //笔记ID
    private String NoteID;

    //呼吸加密KEY
    private String SecretKey;

    //备份字段1
    private String BackUpOne;

    //备份字段2
    private String BackUpTwo;

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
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
     * If never set, this stays 0, because int fields start at zero.
     */
    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getNoteID() {
        return NoteID;
    }

    /**
     * The delete and list requests describe their NoteID as a comma list, but the field comment
     * here names a single ID. The setter still accepts any string, including null.
     */
    public void setNoteID(String noteID) {
        NoteID = noteID;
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
