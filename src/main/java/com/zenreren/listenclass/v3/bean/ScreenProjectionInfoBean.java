/*
 * Carries the settings for screen projection: server IP and port, whether projection is allowed,
 * and the PC side's resolution in pixels. It is a plain holder with getters and setters, no
 * checks, and it does not implement Serializable.
 */
package com.zenreren.listenclass.v3.bean;

public class ScreenProjectionInfoBean {

    private String screenIp;//投屏服务器IP
    private int screenPort;//投屏服务器端口
    /**
     * Stored as a raw int; no method here turns it into a boolean or rejects values other than
     * those listed.
     */
    private int screenState;//投屏状态（1,允许投屏，0不允许投屏）
    /**
     * Width and height are independent ints; both read 0 until their setters run.
     */
    private int pcScreenWidth;//PC投屏端分辨率宽
    private int pcScreenHeight;//PC投屏端分辨率高

    public int getScreenPort() {
        return screenPort;
    }

    public void setScreenPort(int screenPort) {
        this.screenPort = screenPort;
    }

    public String getScreenIp() {
        return screenIp;
    }

    public void setScreenIp(String screenIp) {
        this.screenIp = screenIp;
    }

    public int getScreenState() {
        return screenState;
    }

    public void setScreenState(int screenState) {
        this.screenState = screenState;
    }

    public int getPcScreenWidth() {
        return pcScreenWidth;
    }

    public void setPcScreenWidth(int pcScreenWidth) {
        this.pcScreenWidth = pcScreenWidth;
    }

    public int getPcScreenHeight() {
        return pcScreenHeight;
    }

    public void setPcScreenHeight(int pcScreenHeight) {
        this.pcScreenHeight = pcScreenHeight;
    }
}
