/*
 * Holds process-wide mutable settings such as the environment flag, the storage root, a token and
 * the foreground flag, plus fixed keys and relative API paths. AUTHEN_PATH starts empty and is
 * copied by AddressOperater at construction, so it must be assigned before that.
 */
package com.zenreren.base.authentication.base;

public class Constant {
    /**
     * 是否是Java版本环境
     */
    public static boolean IS_JAVA_ENV = false;

    /**
     * 认证文件存放的根目录
     */
    public static String AUTHEN_PATH = "";

    /**
     * 服务器类型
     */
    public static String EnvType = "EnvType";

    /**
     * Mutable and empty by default; like the other non-final fields here, it is shared by the
     * whole process.
     */
    public static String LG_TK = "";
    /**
     * 程序前后台标志
     */
    public static boolean isForeground = false;

    /**
     * 加解密标示
     */
    public static final String FLAG_ENTRYPT_DECRYPT = "UserMgr_Login";
    // 响应字段Data
    public static final String Data = "Data";
    // 响应字段Status
    public static final String STATUS = "Status";
    // 响应字段Msg
    public static final String MSG = "Msg";
    // 地址后缀
    public static final String URL_SUFFIX = "UserMgr/Login/API/Login.ashx";
    // 第三方登录标识
    public static final String QQ = "1", WEIBO = "2", RENREN = "3", WEIXIN = "4";
    // 获取第三方登录后的状态
    public static final String CheckSecQA = "CheckSecQA", OpenBind = "OpenBind",
            GetOpenSetInfo = "GetOpenSetInfo", GetIsGetPwdBack = "GetIsGetPwdBack",
            ResetPwd = "ResetPwd", GetSecQue = "GetSecQue", OpenLogin = "OpenLogin";
    // 数据返回字段
    public static final String PARSE_DATA = "data";
    public static final String PARSE_ERROR = "error";


    /**
     * Relative path without a leading slash, in the same form as URL_SUFFIX.
     */
    public static final String LOCKER_SUFFIX = "LockerMgr/API/Service_LockerMgr.ashx";
}
