/*
 * Provides network helpers: reporting the active connection type, finding a local IP address,
 * running HTTP GET requests whose body is returned as JSON, and building query strings. get reads
 * the response through formatIsToString and parses it with org.json. The changeParams variants and
 * getParams build text to append to a request URL. Only a timeout is reported from get as an
 * exception; every other failure comes back as null.
 */
package com.zenreren.base.authentication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>描述：网络请求工具类<p><br>
 */

public class LoginNetUtil {
   //请求出错标志
    public static final int FLAG_ERROR = 0;
    //无网络标志
    public static final int FLAG_NO_NETWORK = 1;
    //请求超时标志
    public static final int FLAG_TIMEOUT = 2;

    /**
     * Default connect and read timeout, in milliseconds, used by get(String).
     */
    private final int TIMEOUT = 4000;

    /**
     * <p>描述：查询当前的网络状态</p>
     *
     * @param context 当前上下文
     */
    public int getNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Return codes: mobile gives 2, Wi-Fi gives 1 and Ethernet gives 3. No active or available
        // network, or any other type, gives 0. Callers such as getIp compare against these
        // numbers.
        if (networkInfo != null && networkInfo.isAvailable()) {
            int netType = networkInfo.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {   //移动网络
                return FLAG_TIMEOUT;
            } else if (netType == ConnectivityManager.TYPE_WIFI) {  //无线Wi-Fi
                return FLAG_NO_NETWORK;
            }else if (netType == ConnectivityManager.TYPE_ETHERNET){
                //以太网
                return 3;
            }

        }
        return FLAG_ERROR;
    }

    /**
     * <p>描述：有线网络获得IP地址</p>
     */
    public String getIPAddress() {

        InetAddress inetAddress;
        String ip = "";
        try {

            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en
                        .nextElement();
                for (Enumeration enumIpAddress = intf.getInetAddresses(); enumIpAddress
                        .hasMoreElements(); ) {
                    inetAddress = (InetAddress) enumIpAddress.nextElement();
                    // Returns the first site-local address that is neither link-local nor
                    // loopback, in interface enumeration order. No match, or any exception, gives
                    // an empty string.
                    if (!inetAddress.isLinkLocalAddress()
                            && !inetAddress.isLoopbackAddress()
                            && inetAddress.isSiteLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return ip;
    }

    /**
     * <p>描述：获取IP地址</p>
     *
     * @param context 当前上下文
     * @return IP地址
     */
    public String getIp(Context context) {
        String ip = "";
        // 1 is the Wi-Fi result of getNetworkState. For Wi-Fi the address comes from WifiManager;
        // otherwise the network interfaces are scanned.
        if (getNetworkState(context) == 1) {
            WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifi_service.isWifiEnabled()) {//确认WiFi网卡是打开状态
                // Side effect: turns Wi-Fi on if it is off before reading the connection info.
                wifi_service.setWifiEnabled(true);
            }
            WifiInfo wifiinfo = wifi_service.getConnectionInfo();
            ip = this.intToIp(wifiinfo.getIpAddress());
        } else {
            ip = getIPAddress();
        }
        return ip;
    }

    /**
     * <p>描述：IP地址转化为字符串</p>
     *
     * @param i int型IP地址
     * @return 转换后的String型IP地址
     */
    private String intToIp(int i) {
        // The int holds the address lowest byte first, so 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * get请求
     *
     * @param url 请求URL
     * @return 用Json格式存储Get后的数据
     */
    public JSONObject get(String url) throws SocketTimeoutException {
        return get(url, TIMEOUT);
    }

    /**
     * <p>描述：进行Get数据请求</p>
     *
     * @param URL 请求URL
     * @return 操作结果
     */
    public JSONObject get(String URL, int time) throws SocketTimeoutException {
        long t1 = System.currentTimeMillis();  //原来的操作时间
        long t2;    //现在的操作时间
        HttpURLConnection httpConn = null;
        InputStream is = null;
        try {
            URL url = new URL(URL);
            httpConn = (HttpURLConnection) url.openConnection();
            // The same value applies separately to connecting and to each blocking read.
            httpConn.setConnectTimeout(time);
            httpConn.setReadTimeout(time);
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("GET");
            int responseCode = httpConn.getResponseCode();
            // Any status other than 200 falls through to the end and returns null.
            if (responseCode == HttpURLConnection.HTTP_OK) {  // 服务器响应成功
                is = httpConn.getInputStream();
                //将InputStream转换成String
                String res = this.formatIsToString(is);
                if (res == null) {
                    return null;
                } else if ("".equals(res)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("flag", "true");
                        return jsonObject;
                    } catch (Exception localException) {
                    }
                }
                // A body that is not a JSON object throws here. The exception is caught below, so
                // the result is null.
                JSONObject json = new JSONObject(res);
                return json;
            }
        } catch (Exception e) {
            // Only timeouts reach the caller, as a new SocketTimeoutException without the original
            // message. All other errors are dropped.
            if (e instanceof SocketTimeoutException) {
                throw new SocketTimeoutException();
            }
        } finally {
            try {
                //关闭耗时操作,现在的时间
                t2 = System.currentTimeMillis();
                if (httpConn != null) {
                    // This runs on every path, including the early returns, so the connection is
                    // always disconnected.
                    httpConn.disconnect();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * <p>描述：将InputStream转换成String</p>
     *
     * @param is 输入流
     * @return 转换后的String数据
     */
    private String formatIsToString(InputStream is) {
        String res;
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int i;
        try {
            // Copies the stream in 1024-byte chunks, then decodes the whole buffer as UTF-8.
            // Decoding at the end keeps multi-byte characters intact when they are split across
            // chunks. Any read error gives null.
            while ((i = is.read(bytes)) != -1) {
                baos.write(bytes, 0, i);
            }
            baos.flush();
            baos.close();
            is.close();
            byte[] data = baos.toByteArray();
            res = new String(data, "utf-8");
            return res;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 拼接请求参数，格式为 ?method=...&params=a|b&datatype=json
     */
    public String changeParams(String method, String[] params){
        String result = "";
        StringBuilder temp = new StringBuilder();
        temp.append("?method=")
                .append(method)
                .append("&params=");
        // Example: method "m" and params {"a","b"} give "?method=m&params=a|b&datatype=json". Each
        // value is encoded, but the "|" separators are not.
        if (params != null) {
            for (String param : params) {
                temp.append(encodeParams(param));
                temp.append("|");
            }
            // Cuts the last character. With an empty array that is the "=", giving
            // "?method=m&params&datatype=json".
            result = temp.substring(0, temp.length() - 1);
        } else {
            result = temp.toString();
        }
        result = result + "&datatype=json";

        return result;
    }

    /**
     * <p>描述：将请求参数及请求参数值转换成String，拼接成完成的请求链接地址</p>
     */
    public String changeParams(HashMap<String, String> params) {
        StringBuilder result = new StringBuilder();
        result.append("?");
        // Parameter order follows the HashMap's iteration order. Values are encoded but keys are
        // not, so {"name":"a b"} gives "?name=a%20b". An empty map gives an empty string once the
        // last character is cut.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.append(entry.getKey());
            result.append("=");
            result.append(encodeParams(entry.getValue()));
            result.append("&");
        }
        //去除最后一个多余的"&"
        return result.toString().substring(0, result.toString().length() - 1);
    }


    /**
     * <p>描述：将参数用"|"拼接成字符串</p>
     *
     * @param params 传递参数
     */
    public String getParams(String[] params) {

        StringBuilder temp = new StringBuilder();


        // Values are joined as given, without encoding, so {"a","b"} gives "a|b" and an empty
        // array gives "". The array must not be null.
        for (String param : params) {
            temp.append(param);
            temp.append("|");
        }
        if (temp.toString().length() > 0) {
            temp.setLength(temp.length() - 1);
        }

        return temp.toString();
    }

    /**
     * <p>描述：对url文字进行编码，防止文字乱码</p>
     *
     * @return 转码后的String
     */
    private String encodeParams(String params) {
        // Percent-encodes through Android's Uri, so a space becomes %20.
        return Uri.encode(params, "utf-8");
    }
}
