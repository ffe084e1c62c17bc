package com.zenreren.useraccount.library;

/**
 * 请求在io线程执行, 结果回到主线程
 */
public class ObjectLoader extends com.zenreren.base.authentication.library.ObjectLoader {
}
