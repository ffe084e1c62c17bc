package com.zenreren.useraccount.userinfosetting.utils;

/**
 * MD5 摘要 (与登录模块相同)
 */
public class EncryptUtil extends com.zenreren.base.authentication.utils.EncryptUtil {
}
