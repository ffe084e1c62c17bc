/*
 * Parses reply text into Gson's tree after trimming it, and returns the device's LAN IP through
 * the login module's helper.
 */
package com.zenreren.useraccount.userinfosetting.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenreren.base.authentication.utils.LoginNetUtil;

public class WebApiUtil {
    /**
     * 解析接口返回的json
     */
    public static JsonElement getResult(String json) {
        return JsonParser.parseString(json.trim());
    }

    /**
     * 本机局域网IP
     */
    public static String getIPAddress() {
        return new LoginNetUtil().getIPAddress();
    }
}
