package com.zenreren.listenclass.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Per-group connection data: the screen-share address and port, the FTP port and path, and the
 * screen size. It is Serializable so it can travel in an Intent. Ports and sizes are plain ints
 * and are not range-checked here.
 */
public class GroupInfoBeanV2 implements Serializable {

    private int GroupNumber;
    private String GroupName;
    private String GroupIp;
    private int GroupScreenPort;
    private int FtpPort;
    private int ScreenWidth;
    private int ScreenHeight;
    /**
     * LeaveStudent and JoinStudent are single strings, not lists. Any grouping of several names is
     * up to whoever fills them.
     */
    private String LeaveStudent;
    private String JoinStudent;
    private String FtpPath;
    private String GroupLeaderName;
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

    /**
     * Stores the caller's list directly. Later changes to that list show through this bean.
     */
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

    public class UserInfo implements Serializable {
        private String name;
    }

}
