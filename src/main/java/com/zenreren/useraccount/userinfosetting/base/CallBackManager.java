/*
 * Single shared instance that hands token expiry to the login module's TokenManager; invalid
 * always passes 0 there, whatever error it receives.
 */
package com.zenreren.useraccount.userinfosetting.base;

import com.zenreren.base.authentication.base.TokenManager;

/**
 * 账号设置界面发现token失效时, 交给登录模块的重新登录流程
 */
public class CallBackManager {
    private static final CallBackManager manager = new CallBackManager();

    public static CallBackManager getInstance() {
        return manager;
    }

    /**
     * @param error 服务器返回的错误码 (3 为token失效)
     */
    public void invalid(int error) {
        TokenManager.getInstance().invalid(0);
    }
}
