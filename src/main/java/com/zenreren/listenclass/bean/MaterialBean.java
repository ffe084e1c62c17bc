/*
 * Serializable holder for one class item. It is either a shared file, described by name and URL,
 * or an activity, described by integer type and state codes whose meanings are not defined here.
 */
package com.zenreren.listenclass.bean;

import java.io.Serializable;

/**
 * 课堂资料或课堂活动
 */
public class MaterialBean implements Serializable {
    private String fileName;
    private String fileUrl;
    /**
     * Both activity codes stay 0 until set.
     */
    private int activityType;
    private int activityState;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }
}
