/*
 * Generic response wrapper with an error code, a reason and a payload of type T.
 */
package com.mellevia.stu.notetool.network.response;

/**
 * 通用响应：ErrorCode 以"00"结尾表示成功
 */
public class ApiResponse<T> {
    public String ErrorCode;
    public String Reason;
    public T Result;
}
