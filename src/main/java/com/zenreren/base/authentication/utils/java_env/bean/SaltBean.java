package com.zenreren.base.authentication.utils.java_env.bean;

/**
 * java环境下的密码加密因子 (无字段被读取)
 */
public class SaltBean {
}
