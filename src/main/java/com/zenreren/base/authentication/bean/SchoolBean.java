/*
 * Mutable school directory entry whose setters let it be built by hand or by a parser.
 */
package com.zenreren.base.authentication.bean;

/**
 * 学校目录中的一所学校, 也是 Room 表 schoolList 的一行 (SchoolCode 为主键);
 * SchoolMainSvrAddr 为加密后的服务器地址
 */
public class SchoolBean {
    private String SchoolCode;
    private String SchoolName;
    /**
     * Stored exactly as received. The class never decrypts it, so the value is not usable as a
     * plain address until whoever reads it decodes it.
     */
    private String SchoolMainSvrAddr;
    private String SortLetters;

    public String getSchoolCode() {
        return SchoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        SchoolCode = schoolCode;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getSchoolMainSvrAddr() {
        return SchoolMainSvrAddr;
    }

    public void setSchoolMainSvrAddr(String schoolMainSvrAddr) {
        SchoolMainSvrAddr = schoolMainSvrAddr;
    }

    public String getSortLetters() {
        return SortLetters;
    }

    public void setSortLetters(String sortLetters) {
        SortLetters = sortLetters;
    }
}
