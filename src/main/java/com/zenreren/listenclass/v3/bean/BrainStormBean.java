/*
 * Holds one brainstorm topic as published: its duration, publish time, topic text and attached
 * files, with plain getters and setters. Because it is Serializable, serializing an instance also
 * serializes every MaterialBean in FileList, so those elements must be serializable too.
 */
package com.zenreren.listenclass.v3.bean;

import com.zenreren.listenclass.bean.MaterialBean;

import java.io.Serializable;
import java.util.List;

public class BrainStormBean implements Serializable{
    /**
     * Plain int with no unit or range check in this class.
     */
    private int Duration;//持续时间
    private String PublishTime;//发布时间
    private String Topic;//话题
    private List<MaterialBean> FileList;//文件列表

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public List<MaterialBean> getFileList() {
        return FileList;
    }

    public void setFileList(List<MaterialBean> fileList) {
        FileList = fileList;
    }

}
