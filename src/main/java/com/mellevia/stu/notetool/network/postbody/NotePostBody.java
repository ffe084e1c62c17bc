/*
 * Holds everything sent to save a note: who writes it, its title and content, and the system,
 * subject and resource it belongs to along with their names. It also carries per-platform download
 * links, courseware IDs and index, a key-point flag and the save mode. All fields are private with
 * plain getters and setters, so the caller sets each value it needs. Nothing here checks values or
 * ties IDs to their names.
 */
package com.mellevia.stu.notetool.network.postbody;

/*@Description : 笔记保存笔记实体 */
public class NotePostBody {
    //用户ID
    private String UserID;

    //用户姓名
    private String UserName;

    //笔记ID
    private String NoteID;

    //笔记标题
    private String NoteTitle;

    //笔记内容
    private String NoteContent;

    //系统ID
    private String SystemID;

    //系统名称
    private String SystemName;

    //学科ID
    private String SubjectID;

    //学科名称
    private String SubjectName;

    //资源ID//多个逗号分割
    private String ResourceID;

    //资源名称
    private String ResourceName;

    //资源PC端下载链接
    private String ResourcePCLink;

    //资源移动端IOS下载链接
    private String ResourceIOSLink;

    //资源移动端安卓下载链接
    private String ResourceAndroidLink;

    //课件ID多个逗号分割
    private String MaterialID;

    //课件索引ID多个逗号分割
    private int MaterialIndex;

    //是否重点 0：否（默认） 1：是
    private int IsKeyPoint;

    //所属学校ID
    private String SchoolID;

    //保存类型：0：新建笔记 1：修改笔记 2：创建分享副本
    private int OperateFlag;

    public String getResourceIOSLink() {
        return ResourceIOSLink;
    }

    public void setResourceIOSLink(String resourceIOSLink) {
        ResourceIOSLink = resourceIOSLink;
    }

    public String getResourceAndroidLink() {
        return ResourceAndroidLink;
    }

    public void setResourceAndroidLink(String resourceAndroidLink) {
        ResourceAndroidLink = resourceAndroidLink;
    }

    public String getResourcePCLink() {
        return ResourcePCLink;
    }

    /**
     * The three link fields, one per platform, are set independently, and any left unset stays
     * null.
     */
    public void setResourcePCLink(String resourcePCLink) {
        ResourcePCLink = resourcePCLink;
    }

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String schoolID) {
        SchoolID = schoolID;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    public int getMaterialIndex() {
        return MaterialIndex;
    }

    public void setMaterialIndex(int materialIndex) {
        MaterialIndex = materialIndex;
    }

    public int getIsKeyPoint() {
        return IsKeyPoint;
    }

    /**
     * If never set, it stays 0, the default the field comment names for an ordinary note.
     */
    public void setIsKeyPoint(int isKeyPoint) {
        IsKeyPoint = isKeyPoint;
    }

    public int getOperateFlag() {
        return OperateFlag;
    }

    /**
     * OperateFlag picks the save mode. An object left unset carries 0, which means a new note, so
     * code that edits a note has to set 1 explicitly, or 2 for a shared copy.
     */
    public void setOperateFlag(int operateFlag) {
        OperateFlag = operateFlag;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNoteID() {
        return NoteID;
    }

    /**
     * This is only a string holder; whether it may be empty when OperateFlag is 0 is not decided
     * in this class.
     */
    public void setNoteID(String noteID) {
        NoteID = noteID;
    }

    public String getNoteTitle() {
        return NoteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        NoteTitle = noteTitle;
    }

    public String getNoteContent() {
        return NoteContent;
    }

    public void setNoteContent(String noteContent) {
        NoteContent = noteContent;
    }

    public String getSystemID() {
        return SystemID;
    }

    /**
     * The ID and SystemName are separate fields that are not kept in step, so setting one leaves
     * the other unchanged.
     */
    public void setSystemID(String systemID) {
        SystemID = systemID;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String systemName) {
        SystemName = systemName;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subjectID) {
        SubjectID = subjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getResourceID() {
        return ResourceID;
    }

    /**
     * One string may hold several IDs, for example "r1,r2", while ResourceName stays a single
     * string beside it.
     */
    public void setResourceID(String resourceID) {
        ResourceID = resourceID;
    }

    public String getResourceName() {
        return ResourceName;
    }

    public void setResourceName(String resourceName) {
        ResourceName = resourceName;
    }
}
