/*
 * Serializable holder for one classroom: the teacher machine's address and port, an HTTP port, an
 * FTP account and path, and display fields such as name, room, time and teacher. Equality and
 * hashing look only at classIP, so hash-based collections and lookups treat two entries with the
 * same classIP as one classroom, whatever their other fields hold. classIP has a setter and drives
 * hashCode, so changing it on an instance already stored in a hash-based collection leaves that
 * instance filed under its old hash.
 */
package com.zenreren.listenclass.bean;

import java.io.Serializable;

/**
 * 课堂信息：教师机地址、FTP、课堂名称等
 */
public class ClassInfo implements Serializable {
    private String classIP;
    private int classPort;
    private String className;
    private String classRoom;
    private String classTime;
    private String classType;
    private String classID;
    private String courseID;
    private String teacherId;
    private String teacherName;
    private String teacherHead;
    /**
     * Kept as a String while classPort and ftpPort are ints, so numeric port values must be
     * converted before they are stored here.
     */
    private String httpPort;
    private String ftpIP;
    private int ftpPort;
    private String ftpUser;
    private String ftpPwd;
    private String ftpPath;
    /**
     * Starts as an empty string rather than null, so getClassPassword returns a non-null value
     * unless a caller sets null.
     */
    private String classPassword = "";
    private String lngClassType;
    private boolean classlockState;
    private int response;

    public String getClassIP() {
        return classIP;
    }

    public void setClassIP(String classIP) {
        this.classIP = classIP;
    }

    public int getClassPort() {
        return classPort;
    }

    public void setClassPort(int classPort) {
        this.classPort = classPort;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public void setClassRoom(String classRoom) {
        this.classRoom = classRoom;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherHead() {
        return teacherHead;
    }

    public void setTeacherHead(String teacherHead) {
        this.teacherHead = teacherHead;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getFtpIP() {
        return ftpIP;
    }

    public void setFtpIP(String ftpIP) {
        this.ftpIP = ftpIP;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }

    public String getFtpUser() {
        return ftpUser;
    }

    public void setFtpUser(String ftpUser) {
        this.ftpUser = ftpUser;
    }

    public String getFtpPwd() {
        return ftpPwd;
    }

    public void setFtpPwd(String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    public String getClassPassword() {
        return classPassword;
    }

    public void setClassPassword(String classPassword) {
        this.classPassword = classPassword;
    }

    public String getLngClassType() {
        return lngClassType;
    }

    public void setLngClassType(String lngClassType) {
        this.lngClassType = lngClassType;
    }

    public boolean isClasslockState() {
        return classlockState;
    }

    public void setClasslockState(boolean classlockState) {
        this.classlockState = classlockState;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    /**
     * 同一台教师机（IP）只开一个课堂
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class comparison, so a subclass instance with the same
        // classIP also compares equal.
        if (!(o instanceof ClassInfo)) {
            return false;
        }
        // A null classIP makes the object equal only to itself. For example, two separate
        // instances that both have a null classIP are unequal, while two with the same classIP
        // string but different classNames are equal.
        return classIP != null && classIP.equals(((ClassInfo) o).classIP);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same classIP gives the same hash. null maps to 0, a value
        // that unequal null-IP instances may share.
        return classIP == null ? 0 : classIP.hashCode();
    }
}
