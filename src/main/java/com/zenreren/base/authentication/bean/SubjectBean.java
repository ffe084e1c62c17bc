/*
 * ID and name are read-only. Only the select flag changes, so the UI toggles it in place on the
 * same object.
 */
package com.zenreren.base.authentication.bean;

/**
 * 教师注册时可选的学科, select 为界面上的选中状态
 */
public class SubjectBean {
    private String SubjectID;
    private String SubjectName;
    private boolean select;

    public String getSubjectID() {
        return SubjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
