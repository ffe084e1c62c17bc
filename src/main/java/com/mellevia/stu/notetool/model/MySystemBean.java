/*
 * Mutable holder for one system entry: an ID and a name as strings, null until set, with no
 * validation in the accessors.
 */
package com.mellevia.stu.notetool.model;

public class MySystemBean {
    private String SystemID;
    private String SystemName;

    public String getSystemID() {
        return SystemID;
    }

    public void setSystemID(String systemID) {
        SystemID = systemID;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String systemName) {
        SystemName = systemName;
    }
}
