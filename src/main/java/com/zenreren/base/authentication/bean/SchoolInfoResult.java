/*
 * A missing Code defaults to 0, which the class comment does not count as success. SchoolList is
 * null if it was absent.
 */
package com.zenreren.base.authentication.bean;

import java.util.List;

/**
 * 学校目录的返回结果, Code 为 1 表示成功
 */
public class SchoolInfoResult {
    private int Code;
    private List<SchoolBean> SchoolList;

    public int getCode() {
        return Code;
    }

    public List<SchoolBean> getSchoolList() {
        return SchoolList;
    }
}
