/*
 * Mutable pair of a school name and its server address string. The setters accept any value,
 * including null, without checking.
 */
package com.zenreren.base.authentication.bean;

/**
 * 学校名称及其服务器地址
 */
public class SchoolAddress {
    private String schoolName;
    private String schoolAddress;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }
}
