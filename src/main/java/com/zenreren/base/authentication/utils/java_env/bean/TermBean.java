package com.zenreren.base.authentication.utils.java_env.bean;

/**
 * java环境下的当前学期信息 (无字段被读取)
 */
public class TermBean {
}
