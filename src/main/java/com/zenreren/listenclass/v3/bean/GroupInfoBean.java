/*
 * Describes one discussion group: its number, how it was formed, its name, its leader and its
 * members. Members are held as GroupDetailBean entries, a nested class carrying each student's
 * avatar, name, ID and IP. Both classes are Serializable, so a whole group with its member list
 * can be serialized together.
 */
package com.zenreren.listenclass.v3.bean;

import java.io.Serializable;
import java.util.List;

public class GroupInfoBean implements Serializable{

    private int groupNum;//组编号
    private int groupMethod;//组内讨论方式(1:自动组队,2:老师分组)
    private String groupName;//组名
    /**
     * Starts with a fixed placeholder text, so getGroupLeader returns that text, not null, until
     * setGroupLeader is called; groupLeaderID has no such default and stays null.
     */
    private String groupLeader ="未指定";
    private String groupLeaderID;//组长ID
    /**
     * Null until setmGroupDetailBeans is called; the getter returns the list object itself, not a
     * copy.
     */
    private List<GroupDetailBean> mGroupDetailBeans;//成员列表

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getGroupMethod() {
        return groupMethod;
    }

    public void setGroupMethod(int groupMethod) {
        this.groupMethod = groupMethod;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupLeaderID() {
        return groupLeaderID;
    }

    public void setGroupLeaderID(String groupLeaderID) {
        this.groupLeaderID = groupLeaderID;
    }

    public String getGroupLeader() {
        return groupLeader;
    }

    public void setGroupLeader(String groupLeader) {
        this.groupLeader = groupLeader;
    }

    /**
     * The accessor names keep the field's m prefix, giving getmGroupDetailBeans and
     * setmGroupDetailBeans.
     */
    public List<GroupDetailBean> getmGroupDetailBeans() {
        return mGroupDetailBeans;
    }

    public void setmGroupDetailBeans(List<GroupDetailBean> mGroupDetailBeans) {
        this.mGroupDetailBeans = mGroupDetailBeans;
    }

    /**
     * Static nested class, so entries can be created without an enclosing GroupInfoBean; all its
     * fields start as null.
     */
    public static class GroupDetailBean implements Serializable{

        private String userHead;
        private String userName;
        private String userId;//学生ID

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Declared among the methods rather than with the other fields, but it is an ordinary
         * field of GroupDetailBean like the rest.
         */
        private String userIp;

        public String getUserIp() {
            return userIp;
        }

        public void setUserIp(String userIp) {
            this.userIp = userIp;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

    }

}
