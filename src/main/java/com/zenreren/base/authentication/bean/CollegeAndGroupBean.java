/*
 * Read-only college with its list of groups. The fields have no setters, so they are filled only
 * by reflection-based parsing that matches these exact names.
 */
package com.zenreren.base.authentication.bean;

import java.util.List;

/**
 * 大学的学院及其教研室
 */
public class CollegeAndGroupBean {
    private String CollegeID;
    private String CollegeName;
    /**
     * Null when the source had no GroupList entry.
     */
    private List<GroupListBean> GroupList;

    public String getCollegeID() {
        return CollegeID;
    }

    public String getCollegeName() {
        return CollegeName;
    }

    public List<GroupListBean> getGroupList() {
        return GroupList;
    }

    public static class GroupListBean {
        private String GroupID;
        private String GroupName;

        public String getGroupID() {
            return GroupID;
        }

        public String getGroupName() {
            return GroupName;
        }
    }
}
