/*
 * Holds the id and name of the account bound to this device. DeviceBindAccountInfo saves these two
 * fields under its keys.
 */
package com.zenreren.useraccount.library;

/**
 * 绑定了本机的账号, 用于免密码登录
 */
public class AccountInfo {
    private String accountId;
    private String accountName;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
