package com.zenreren.base.authentication.utils.java_env.bean;

/**
 * java环境下的令牌检查结果 (无字段被读取)
 */
public class CheckTokenBean {
}
