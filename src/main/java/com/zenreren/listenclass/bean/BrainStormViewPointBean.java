package com.zenreren.listenclass.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The viewpoint a student submits, serialised with Gson. FileList holds FTP paths, each built from
 * the class FTP path plus a local file name.
 */
public class BrainStormViewPointBean implements Serializable {

    /**
     * Content : 123
     * FileList : ["/ftp/x1/80x41.txt"]
     */

    private String Content;
    private List<String> FileList;

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public List<String> getFileList() {
        return FileList;
    }

    public void setFileList(List<String> FileList) {
        this.FileList = FileList;
    }
}
