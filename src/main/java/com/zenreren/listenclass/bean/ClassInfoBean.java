/*
 * Getter and setter holder for one online classroom entry as delivered by the server, with the
 * teacher's address and port, an FTP account and path, an HTTP port, display fields, a flag and
 * several IDs. It covers much of the same ground as ClassInfo, but under different names and
 * types. Ftpip corresponds to ftpIP, RoomName to classRoom, StartTime to classTime and TeacherID
 * to teacherId, and HttpPort is an int where ClassInfo keeps a String. Any copy between the two
 * must therefore map field by field. Unlike ClassInfo, this class defines no equals, so instances
 * compare by identity.
 */
package com.zenreren.listenclass.bean;


/**
 * 服务器返回的在线课堂条目（api/mediateach/onlinecourse），字段名即 JSON 键
 */
public class ClassInfoBean  {
    /**
     * The field names are the JSON keys, so renaming a field, including a change of
     * capitalisation, stops that value from being filled.
     */
    private String TeacherIP;
    private int TeacherPort;
    private String Ftpip;
    private int FtpPort;
    private String FtpPath;
    private String FtpPwd;
    private String FtpUser;
    /**
     * Stored as an int here, whereas ClassInfo stores the HTTP port as a String, so copying
     * between them needs a conversion.
     */
    private int HttpPort;
    private String TeacherPhotoPath;
    private String ClassName;
    private String RoomName;
    private String StartTime;
    private String ClassType;
    private String TeacherName;
    /**
     * Stays 0 unless set. No code here gives its values a meaning.
     */
    private int Flag;
    private String ClassID;
    /**
     * PadCode has no counterpart field in ClassInfo.
     */
    private String PadCode;
    private String TeacherID;

    public String getTeacherIP() {
        return TeacherIP;
    }

    public void setTeacherIP(String teacherIP) {
        this.TeacherIP = teacherIP;
    }

    public int getTeacherPort() {
        return TeacherPort;
    }

    public void setTeacherPort(int teacherPort) {
        this.TeacherPort = teacherPort;
    }

    public String getFtpip() {
        return Ftpip;
    }

    public void setFtpip(String ftpip) {
        this.Ftpip = ftpip;
    }

    public int getFtpPort() {
        return FtpPort;
    }

    public void setFtpPort(int ftpPort) {
        this.FtpPort = ftpPort;
    }

    public String getFtpPath() {
        return FtpPath;
    }

    public void setFtpPath(String ftpPath) {
        this.FtpPath = ftpPath;
    }

    public String getFtpPwd() {
        return FtpPwd;
    }

    public void setFtpPwd(String ftpPwd) {
        this.FtpPwd = ftpPwd;
    }

    public String getFtpUser() {
        return FtpUser;
    }

    public void setFtpUser(String ftpUser) {
        this.FtpUser = ftpUser;
    }

    public int getHttpPort() {
        return HttpPort;
    }

    public void setHttpPort(int httpPort) {
        this.HttpPort = httpPort;
    }

    public String getTeacherPhotoPath() {
        return TeacherPhotoPath;
    }

    public void setTeacherPhotoPath(String teacherPhotoPath) {
        this.TeacherPhotoPath = teacherPhotoPath;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        this.ClassName = className;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        this.RoomName = roomName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getClassType() {
        return ClassType;
    }

    public void setClassType(String classType) {
        this.ClassType = classType;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        this.TeacherName = teacherName;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        this.Flag = flag;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        this.ClassID = classID;
    }

    public String getPadCode() {
        return PadCode;
    }

    public void setPadCode(String padCode) {
        this.PadCode = padCode;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String teacherID) {
        this.TeacherID = teacherID;
    }
}
