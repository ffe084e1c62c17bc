/*
 * Turns a network failure into a short toast. Timeouts and connection failures each get their own
 * message, and any other Throwable, including null, gets a generic one.
 */
package com.zenreren.base.authentication.utils;

import android.content.Context;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 网络请求异常处理
 **/
public class NetHandlerUtil {


    public static void handleError(Context context, Throwable error) {
        if (error instanceof SocketTimeoutException) {
            ToastUtil.show(context, "服务器连接超时！", Toast.LENGTH_SHORT);
        } else if (error instanceof ConnectException) {
            ToastUtil.show(context, "网络连接失败！", Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(context, "网络出现错误！", Toast.LENGTH_SHORT);
        }

    }
}
