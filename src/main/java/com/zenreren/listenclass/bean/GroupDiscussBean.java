/*
 * Serializable holder for one discussion group: its number and name, a headMan name, and the group
 * computer's connection data. The only host field is ftpIp. It sits next to two separate ports,
 * screenPort and groupFtpPort, plus an FTP path, user and password. No equals is defined, so
 * instances compare by identity.
 */
package com.zenreren.listenclass.bean;

import java.io.Serializable;

/**
 * 分组讨论：小组电脑的投屏端口与 FTP
 */
public class GroupDiscussBean implements Serializable {
    /**
     * Stored as a String, so group numbers compare as text: for example, "10" orders before "2".
     */
    private String groupNumber;
    private String groupName;
    private String ftpIp;
    /**
     * Both ports are ints that stay 0 until set, and a caller cannot tell that apart from a port
     * explicitly set to 0.
     */
    private int screenPort;
    private int groupFtpPort;
    private String ftpPath;
    private String headMan;
    private String ftpUser;
    private String ftpPwd;

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFtpIp() {
        return ftpIp;
    }

    public void setFtpIp(String ftpIp) {
        this.ftpIp = ftpIp;
    }

    public int getScreenPort() {
        return screenPort;
    }

    public void setScreenPort(int screenPort) {
        this.screenPort = screenPort;
    }

    public int getGroupFtpPort() {
        return groupFtpPort;
    }

    public void setGroupFtpPort(int groupFtpPort) {
        this.groupFtpPort = groupFtpPort;
    }

    public String getFtpPath() {
        return ftpPath;
    }

    public void setFtpPath(String ftpPath) {
        this.ftpPath = ftpPath;
    }

    public String getHeadMan() {
        return headMan;
    }

    public void setHeadMan(String headMan) {
        this.headMan = headMan;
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
}
