/*
 * A response envelope holding an error code, a reason text and a list of string results. ErrorCode
 * is kept as a String even though the sample shows 1, so compare it as text.
 */
package com.mellevia.stu.notetool.network.response;

import java.util.List;

/**
 * ClassName: Response
 * Description: 响应
 */
public class Response {

    /**
     * ErrorCode : 1
     * Reason : string
     * Result : ["string"]
     */

    private String ErrorCode;
    private String Reason;
    /**
     * Stays null if never set, and the getter returns this same list, so changes a caller makes to
     * it are visible here.
     */
    private List<String> Result;

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public List<String> getResult() {
        return Result;
    }

    public void setResult(List<String> Result) {
        this.Result = Result;
    }
}
