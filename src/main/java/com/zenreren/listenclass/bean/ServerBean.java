/*
 * Describes one server entry from the GetServerInfo lists that ApiService.getZmqSendPort and
 * getZmqReceivePort return. An entry holds the server's identity, address and port, virtual
 * directory, login, physical path, a flag and a MAC address.
 */
package com.zenreren.listenclass.bean;

import java.io.Serializable;

public class ServerBean implements Serializable {

    private String ServerID;
    private String ServerNo;
    private String ServerName;
    private String ServerIP;
    /**
     * An int, so it reads 0 until it is set.
     */
    private int ServerPort;
    private String VirtualDirName;
    private String UserName;
    private String UserPwd;
    private String PhyPath;
    /**
     * Kept as a String; this class places no limit on its values.
     */
    private String Flag;
    private String MacAddr;

    public String getServerID() {
        return ServerID;
    }

    public void setServerID(String ServerID) {
        this.ServerID = ServerID;
    }

    public String getServerNo() {
        return ServerNo;
    }

    public void setServerNo(String ServerNo) {
        this.ServerNo = ServerNo;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String ServerName) {
        this.ServerName = ServerName;
    }

    public String getServerIP() {
        return ServerIP;
    }

    public void setServerIP(String ServerIP) {
        this.ServerIP = ServerIP;
    }

    public int getServerPort() {
        return ServerPort;
    }

    public void setServerPort(int ServerPort) {
        this.ServerPort = ServerPort;
    }

    public String getVirtualDirName() {
        return VirtualDirName;
    }

    public void setVirtualDirName(String VirtualDirName) {
        this.VirtualDirName = VirtualDirName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    public void setUserPwd(String UserPwd) {
        this.UserPwd = UserPwd;
    }

    public String getPhyPath() {
        return PhyPath;
    }

    public void setPhyPath(String PhyPath) {
        this.PhyPath = PhyPath;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String Flag) {
        this.Flag = Flag;
    }

    public String getMacAddr() {
        return MacAddr;
    }

    public void setMacAddr(String MacAddr) {
        this.MacAddr = MacAddr;
    }
}
