package com.zenreren.listenclass.bean;


/**
 * 服务器返回的在线课堂条目（api/mediateach/onlinecourse）
 */
public class ClassInfoBean  {
    private String teacherIP;
    private int teacherPort;
    private String ftpip;
    private int ftpPort;
    private String ftpPath;
    private String ftpPwd;
    private String ftpUser;
    private int httpPort;
    private String teacherPhotoPath;
    private String className;
    private String roomName;
    private String startTime;
    private String classType;
    private String teacherName;
    private int flag;
    private String classID;
    private String padCode;
    private String teacherID;

    public String getTeacherIP() {
        return teacherIP;
    }

    public void setTeacherIP(String teacherIP) {
        this.teacherIP = teacherIP;
    }

    public int getTeacherPort() {
        return teacherPort;
    }

    public void setTeacherPort(int teacherPort) {
        this.teacherPort = teacherPort;
    }

    public String getFtpip() {
        return ftpip;
    }

    public void setFtpip(String ftpip) {
        this.ftpip = ftpip;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    public String getFtpPwd() {
        return ftpPwd;
    }

    public void setFtpPwd(String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public String getFtpUser() {
        return ftpUser;
    }

    public void setFtpUser(String ftpUser) {
        this.ftpUser = ftpUser;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public String getTeacherPhotoPath() {
        return teacherPhotoPath;
    }

    public void setTeacherPhotoPath(String teacherPhotoPath) {
        this.teacherPhotoPath = teacherPhotoPath;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getPadCode() {
        return padCode;
    }

    public void setPadCode(String padCode) {
        this.padCode = padCode;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }
}
