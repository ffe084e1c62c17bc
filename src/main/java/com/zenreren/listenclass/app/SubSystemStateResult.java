/*
 * Holds a status code string and a list of entries, each pairing a subsystem ID with an integer
 * state. All fields are private and have getters only.
 */
package com.zenreren.listenclass.app;

import java.util.List;

/**
 * 子系统状态查询的返回
 */
public class SubSystemStateResult {
    private String StatusCode;
    private List<DataBean> Data;

    public String getStatusCode() {
        return StatusCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String SysID;
        private int SysState;

        public String getSysID() {
            return SysID;
        }

        public int getSysState() {
            return SysState;
        }
    }
}
