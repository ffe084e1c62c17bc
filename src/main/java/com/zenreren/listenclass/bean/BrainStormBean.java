package com.zenreren.listenclass.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A brainstorm task as read from the "data" Intent extra, so it must stay Serializable. The
 * capitalised field names are the message keys.
 */
public class BrainStormBean implements Serializable {

    /**
     * Duration : 10
     * Topic : 1
     * FileList : []
     */

    private int Duration;
    private String PublishTime;
    private String Topic;

    private List<MaterialBean> FileList;


    /**
     * The value is in seconds: the activity multiplies it by 1000 before formatting it and uses it
     * as the timer's starting value.
     */
    public int getDuration() {
        return Duration;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String Topic) {
        this.Topic = Topic;
    }

    public List<MaterialBean> getFileList() {
        return FileList;
    }

    public void setFileList(List<MaterialBean> FileList) {
        this.FileList = FileList;
    }
}
