/*
 * Holds the filters and paging of a request for a note list: a search text, comma-separated ID
 * lists, a key-point switch, page, size and a time window, plus the user identity and SecretKey.
 * Each field has a plain getter and setter that store values unchanged. Any defaults therefore
 * come from Java: null for strings and 0 for ints.
 */
package com.mellevia.stu.notetool.network.postbody;

/*@Description :获取笔记列表 */
public class NoteInfoPostBody {
    //用户ID
    private String UserID;

    //用户类型 1：老师 2：学生
    private int UserType;

    /**
     * Null and empty text are both stored as given; this class does not treat either one as
     * meaning no search.
     */
    private String Keycon;//搜索内容

    //获取笔记列表条件设置实体
    private String NoteID;//多个逗号分隔

    /**
     * As with NoteID, a list such as "s1,s2" is a single string, and joining the IDs is left to
     * the caller.
     */
    private String SysID;//多个逗号分隔

    private String SubjectID;//多个逗号分隔

    private String ResourceID;//多个逗号分隔

    private String MaterialID;//多个逗号分隔

    //检索类型 0：默认全部列表 1：只获取重点笔记
    private int IsKeyPoint;

    private int Page;

    private int Size;

    //过滤条件开始时间
    private String StartTime;

    //过滤条件结束时间 
    private String EndTime;

    //呼吸加密KEY
    private String SecretKey;

    //备份字段1
    private String BackUpOne;

    //备份字段2
    private String  BackUpTwo;


    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getKeycon() {
        return Keycon;
    }

    public void setKeycon(String keycon) {
        Keycon = keycon;
    }

    public String getNoteID() {
        return NoteID;
    }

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

    public String getResourceID() {
        return ResourceID;
    }

    public void setResourceID(String resourceID) {
        ResourceID = resourceID;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    public int getIsKeyPoint() {
        return IsKeyPoint;
    }

    /**
     * Left unset, this is 0, which the field comment gives as the full list; 1 limits the result
     * to key-point notes.
     */
    public void setIsKeyPoint(int isKeyPoint) {
        IsKeyPoint = isKeyPoint;
    }

    public int getPage() {
        return Page;
    }

    /**
     * No bounds or starting value are enforced, so whether the first page is 0 or 1 is not decided
     * in this class.
     */
    public void setPage(int page) {
        Page = page;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * Kept as free text; nothing checks its format or whether it falls after EndTime.
     */
    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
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
