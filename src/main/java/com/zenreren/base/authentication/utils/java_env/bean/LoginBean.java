package com.zenreren.base.authentication.utils.java_env.bean;

/**
 * java环境下的登录结果 (无字段被读取)
 */
public class LoginBean {
}
