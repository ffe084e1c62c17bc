package com.zenreren.base.authentication.base;

/**
 * 类描述：当登录信息失效时提醒各界面的接口。
 * 
 * 
 */
public interface TokenListener {
	/**
	 * 提醒登录信息失效的方法
	 */
	void tokenInvalid(int type);
}
