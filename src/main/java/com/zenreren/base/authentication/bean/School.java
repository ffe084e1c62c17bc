/*
 * Read-only school ID and name with no setters, filled only by reflection-based parsing.
 */
package com.zenreren.base.authentication.bean;

/**
 * 注册时可选的学校
 */
public class School {
    private String SchoolID;
    private String SchoolName;

    public String getSchoolID() {
        return SchoolID;
    }

    public String getSchoolName() {
        return SchoolName;
    }
}
