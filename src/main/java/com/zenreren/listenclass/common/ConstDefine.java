/*
 * Static, mutable settings and runtime state shared across the app: system and subject IDs, server
 * and socket endpoints, protocol selectors, the screen-projection target and FTP info. Any class
 * can read or overwrite these fields, so the value seen at any point is whatever was last assigned
 * anywhere.
 */
package com.zenreren.listenclass.common;

import com.blankj.utilcode.util.SPUtils;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.FtpInfoBean;
import com.zenreren.listenclass.v3.bean.ClassQuestionMsgBean;

import java.util.ArrayList;
import java.util.List;

public class ConstDefine {
    public static String SysID = "D00";
    public static String SubjectID = "All";
    public static String SubjectName = "";
    public static String ResourceID = "";
    public static String ResourceName = "我的笔记";
    public static int VERSION_6 = 5400;
    public static String WebUrl = "";
    /**
     * One list shared by every user of this class, created when the class loads. Its contents
     * persist until someone clears it.
     */
    public static List<ClassQuestionMsgBean> classQuestionMsgBeanList = new ArrayList<>();
    public static int ServerNumber;
    public static int app_version;
    public static boolean isnotebookable;
    public static boolean isscreenprojecting;
    public static boolean isshowThumbUp;
    public static ClassInfo currentClassinfo;
    public static String notebook_Url;
    public static String localIp;
    public static int pcwidth = 1920;//根据手写课坐标压缩的x长度
    public static int pcheight = 1080;//根据手写课坐标压缩的y长度
    public static String screen_projection_ip = "192.168.129.126";
    public static int screen_projection_port = 30000;
    public static final String GetWSServer = "WS_G_GetSubSystemServerInfo";
    public static String serverIP = "";
    public static String ALERT_PROTECT_SELF = "ALERT_PROTECT_SELF";//Activity调用公共dialog标识
    /**
     * Codes 0, 1 and 2 pick the message protocol; compare against these constants rather than
     * writing the numbers.
     */
    public static final int version_udp = 0;//UDP协议
    public static final int version_zmq = 1;//zmq协议
    public static final int version_mqtt = 2;//mqtt协议
    private static String Response;
    public static String zmqServer = "";
    public static int zmqSubPort;
    public static int zmqSendPort;
    public static String log_path = "";
    public static FtpInfoBean ftpInfoBean;
    public static int bit_bate = 4200000;
    public static String tcp_ip;
    public static int tcp_port;
    public static final String ONLINE_CLASS_URL = "OnlineClassUrl";

    /** Root of the v3 classroom's vote and question service: the setting ONLINE_CLASS_URL, or the fixed address when unset. */
    public static String getOnlineClassUrl() {
        // Read from the default SPUtils store on every call, so a newly saved value takes effect
        // at once.
        return SPUtils.getInstance().getString(ONLINE_CLASS_URL, "http://172.16.62.144:10019/onlineclass/");
    }
}
