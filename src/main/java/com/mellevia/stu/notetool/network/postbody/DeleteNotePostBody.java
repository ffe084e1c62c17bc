/*
 * Holds the parameters of a request that deletes notes. The fields are private, and each has a
 * getter and setter that read or write it with no checks. The caller fills in whatever the request
 * needs, and nothing is validated here.
 */
package com.mellevia.stu.notetool.network.postbody;

/*@Description : 删除笔记实体 */
public class DeleteNotePostBody {
    //所属学校ID
    private String SchoolID;

    //用户ID
    private String UserID;

    //用户类型 1：老师 2：学生
    private int UserType;

    //笔记ID[多个逗号分隔]
    private String NoteID;

    //系统ID [多个逗号分隔]
    private String SysID;

    //学科ID [多个逗号分隔]
    private String SubjectID;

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
     * The value is stored as given. An object that never has this set keeps the int default 0,
     * which is neither of the two user types listed in the field comment.
     */
    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getNoteID() {
        return NoteID;
    }

    /**
     * Several notes go in one string, for example "n1,n2". Nothing here splits, trims or checks
     * for duplicates.
     */
    public void setNoteID(String noteID) {
        NoteID = noteID;
    }

    public String getSysID() {
        return SysID;
    }

    public void setSysID(String sysID) {
        SysID = sysID;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subjectID) {
        SubjectID = subjectID;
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
