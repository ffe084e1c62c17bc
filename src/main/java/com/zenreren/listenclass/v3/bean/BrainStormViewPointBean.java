/*
 * Holds one brainstorm viewpoint: its text and a list of file references kept as plain strings,
 * unlike the MaterialBean list in BrainStormBean.
 */
package com.zenreren.listenclass.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 观点
 */

public class BrainStormViewPointBean implements Serializable{

    private String Content;//内容
    private List<String> FileList;//文件列表

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public List<String> getFileList() {
        return FileList;
    }

    public void setFileList(List<String> fileList) {
        FileList = fileList;
    }
}
