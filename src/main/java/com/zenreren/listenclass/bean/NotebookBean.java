/*
 * LitePal model for a note, holding an id, the owning user ID, the text and the creation time; its
 * persistence methods come from LitePalSupport. The no-argument constructor lets the library build
 * instances when it reads rows, and the four-argument constructor fills every field at once.
 * userid can be set here but has no getter.
 */
package com.zenreren.listenclass.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * 本地笔记（LitePal 表 NotebookBean）
 */
public class NotebookBean extends LitePalSupport implements Serializable {
    private int id;
    private String userid;
    private String content;
    private String createtime;

    public NotebookBean() {
    }

    public NotebookBean(int id, String userid, String content, String createtime) {
        this.id = id;
        this.userid = userid;
        this.content = content;
        this.createtime = createtime;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserID(String userid) {
        this.userid = userid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
