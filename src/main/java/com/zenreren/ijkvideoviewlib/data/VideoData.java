/*
 * Plain mutable record holding a text string with a start time, an end time and a time length,
 * defaulting to an empty string and zeros, with a getter and a setter for each field.
 */
package com.zenreren.ijkvideoviewlib.data;

public class VideoData {
    private String eText = "";
    private int startTime = 0;
    private int endTime = 0;
    private int timeLength = 0;

    public VideoData() {
    }

    /**
     * Stores the values as given; nothing checks that startTime comes before endTime or that
     * timeLength equals their difference.
     */
    public VideoData(String eText, int startTime, int endTime, int timeLength) {

        this.eText = eText;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeLength = timeLength;
    }

    public String geteText() {
        return eText;
    }

    public void seteText(String eText) {
        this.eText = eText;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
