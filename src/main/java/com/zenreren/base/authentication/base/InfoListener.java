/*
 * Callback for changes to the logged-in user's information.
 */
package com.zenreren.base.authentication.base;

public interface InfoListener {
	/**
	 * 登录用户的信息有更改时触发的方法。
	 */
	void infoRefresh();
}
