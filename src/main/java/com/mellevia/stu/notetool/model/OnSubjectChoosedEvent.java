/*
 * Immutable event carrying a chosen system id and subject id, both set in the constructor and read
 * through getters.
 */
package com.mellevia.stu.notetool.model;

/**
 * 筛选界面选中的系统和学科，"All"表示全部
 */
public class OnSubjectChoosedEvent {
    private String systemID;
    private String subjectID;

    public OnSubjectChoosedEvent(String systemID, String subjectID) {
        this.systemID = systemID;
        this.subjectID = subjectID;
    }

    public String getSystemID() {
        return systemID;
    }

    public String getSubjectID() {
        return subjectID;
    }
}
