/*
 * Describes one group in a newer form: its number and name, network endpoints for group screen
 * sharing and FTP, the leader's name, the most recent leaving and joining student, member entries
 * and a screen resolution. Every field is read and written only by plain getters and setters with
 * no checks or defaults, so ints start at 0 and references at null. Members use the inner UserInfo
 * class.
 */
package com.zenreren.listenclass.v3.bean;

import java.io.Serializable;
import java.util.List;

public class GroupInfoBeanV2 implements Serializable{


    private int GroupNumber;//组编号
    private String GroupName;//组名
    /**
     * GroupIp together with GroupScreenPort gives the address for the group screen; they are
     * separate fields and nothing here checks that either is set.
     */
    private String GroupIp;
    private int GroupScreenPort;
    /**
     * FtpPort and FtpPath are stored as given; a port left unset reads as 0.
     */
    private int FtpPort;
    private String FtpPath;
    private String GroupLeaderName;
    /**
     * LeaveStudent and JoinStudent each hold a single string, not a list, so every set overwrites
     * the previous value.
     */
    private String LeaveStudent;
    private String JoinStudent;
    private List<UserInfo> GroupMembers;

    public int getGroupNumber() {
        return GroupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        GroupNumber = groupNumber;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupIp() {
        return GroupIp;
    }

    public void setGroupIp(String groupIp) {
        GroupIp = groupIp;
    }

    public int getGroupScreenPort() {
        return GroupScreenPort;
    }

    public void setGroupScreenPort(int groupScreenPort) {
        GroupScreenPort = groupScreenPort;
    }

    public int getFtpPort() {
        return FtpPort;
    }

    public void setFtpPort(int ftpPort) {
        FtpPort = ftpPort;
    }

    public String getFtpPath() {
        return FtpPath;
    }

    public void setFtpPath(String ftpPath) {
        FtpPath = ftpPath;
    }

    public String getGroupLeaderName() {
        return GroupLeaderName;
    }

    public void setGroupLeaderName(String groupLeaderName) {
        GroupLeaderName = groupLeaderName;
    }

    public List<UserInfo> getGroupMembers() {
        return GroupMembers;
    }

    public void setGroupMembers(List<UserInfo> groupMembers) {
        GroupMembers = groupMembers;
    }

    public String getLeaveStudent() {
        return LeaveStudent;
    }

    public void setLeaveStudent(String leaveStudent) {
        LeaveStudent = leaveStudent;
    }

    public String getJoinStudent() {
        return JoinStudent;
    }

    public void setJoinStudent(String joinStudent) {
        JoinStudent = joinStudent;
    }


    /**
     * Screen width and height are plain ints with no link to each other; both read 0 until set.
     */
    private int ScreenWidth;//分辨率宽
    private int ScreenHeight;//分辨率高

    public int getScreenWidth() {
        return ScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        ScreenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return ScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        ScreenHeight = screenHeight;
    }

    /**
     * Inner, non-static class, so each UserInfo keeps a reference to its enclosing
     * GroupInfoBeanV2, and serializing a UserInfo also serializes that enclosing bean.
     */
    public class UserInfo implements Serializable {
        private String name;

    }


}
