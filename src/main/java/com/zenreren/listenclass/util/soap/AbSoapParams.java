/*
 * Keeps every put, including repeated keys. getParamsList returns the backing list itself, so
 * later puts show in a list already handed out.
 */
package com.zenreren.listenclass.util.soap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * SOAP 调用的参数，按放入的顺序发送
 */
public class AbSoapParams {

    private final List<NameValuePair> paramsList = new ArrayList<>();

    public void put(String key, String value) {
        paramsList.add(new BasicNameValuePair(key, value));
    }

    public List<NameValuePair> getParamsList() {
        return paramsList;
    }
}
