/*
 * One immutable row of the profile list: its label, its value and whether it may be edited, all
 * fixed at construction.
 */
package com.zenreren.useraccount.userinfosetting.bean;

/**
 * 用户信息列表的一行: 名称, 值, 能否修改
 */
public class InfoItem {
    private final String desc;
    private final String value;
    private final boolean edit;

    public InfoItem(String desc, String value, boolean edit) {
        this.desc = desc;
        this.value = value;
        this.edit = edit;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    public boolean isEdit() {
        return edit;
    }
}
