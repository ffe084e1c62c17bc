/*
 * Carries the FTP server details returned in the list from ApiService.GetFtpServerInfo: addresses,
 * login, physical path and MAC address.
 */
package com.zenreren.listenclass.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FtpInfoBean implements Serializable {

    @SerializedName("Url")
    private String url;
    @SerializedName("WANUrl")
    private String wANUrl;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("UserPwd")
    private String userPwd;
    @SerializedName("PhyPath")
    private String phyPath;
    @SerializedName("MacAddr")
    private String macAddr;
    private String FtpIp;
    private int ftpPort;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWANUrl() {
        return wANUrl;
    }

    public void setWANUrl(String wANUrl) {
        this.wANUrl = wANUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getPhyPath() {
        return phyPath;
    }

    public void setPhyPath(String phyPath) {
        this.phyPath = phyPath;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getFtpIp() {
        return FtpIp;
    }

    public void setFtpIp(String FtpIp) {
        this.FtpIp = FtpIp;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }
}
