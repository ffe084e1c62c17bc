/*
 * Callback run once a login has succeeded.
 */
package com.zenreren.base.authentication.base;

/**
 * 登录后的回调接口
 * 
 */

public interface LoginBack {
	void loginSuccess();
}
