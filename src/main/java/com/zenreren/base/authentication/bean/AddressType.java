/*
 * Mutable pair of an address type code and a display name. The setters do not check the type, so
 * any int can be stored.
 */
package com.zenreren.base.authentication.bean;

/**
 * 服务器地址类型: 1 学校列表, 2 手动输入或扫码, 3 班级云; schoolName 为学校或云平台名称
 */
public class AddressType {
    private int type;
    private String schoolName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
