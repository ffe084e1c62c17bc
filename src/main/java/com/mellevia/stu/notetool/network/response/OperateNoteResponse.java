/*
 * Result of a note operation, holding only an error code and a reason.
 */
package com.mellevia.stu.notetool.network.response;

/**
 * 保存、修改、删除笔记的结果：ErrorCode 以"00"结尾表示成功
 */
public class OperateNoteResponse {
    public String ErrorCode;
    public String Reason;
}
