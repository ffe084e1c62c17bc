/*
 * Carries the web and WebSocket-style server addresses for one system and subject pair, as decoded
 * by Gson from the keys SysID, SubjectID, WebSvrAddr and WsSvrAddr. Both addresses are kept as raw
 * strings with no validation, and any key absent from the payload leaves its field null.
 */
package com.zenreren.base.authentication.utils.java_env.bean;

import com.google.gson.annotations.SerializedName;

public class SubServerBean {
    @SerializedName("SysID")
    private String sysID;
    @SerializedName("SubjectID")
    private String subjectID;
    @SerializedName("WebSvrAddr")
    private String webSvrAddr;
    @SerializedName("WsSvrAddr")
    private String wsSvrAddr;

    public String getSysID() {
        return sysID;
    }

    public void setSysID(String sysID) {
        this.sysID = sysID;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public String getWebSvrAddr() {
        return webSvrAddr;
    }

    public void setWebSvrAddr(String webSvrAddr) {
        this.webSvrAddr = webSvrAddr;
    }

    public String getWsSvrAddr() {
        return wsSvrAddr;
    }

    public void setWsSvrAddr(String wsSvrAddr) {
        this.wsSvrAddr = wsSvrAddr;
    }
}
