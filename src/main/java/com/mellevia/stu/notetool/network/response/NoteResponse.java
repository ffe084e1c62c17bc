/*
 * Holds a note list and an int TotalCount; search reads only NoteList.
 */
package com.mellevia.stu.notetool.network.response;

import com.mellevia.stu.notetool.model.NoteBean;

import java.util.List;

/**
 * 笔记列表的一页
 */
public class NoteResponse {
    public int TotalCount;
    public List<NoteBean> NoteList;
}
