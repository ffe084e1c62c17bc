/*
 * Holds process-wide static flags: whether initialisation was recorded as successful, read and set
 * through the accessors, and a public debug switch that defaults to off.
 */
package com.zenreren.base.authentication.utils;

/**
 * <p>描述：初始化配置参数赋值</p>
 */
public class LGInitConstans {

    private static boolean gIsAppInit = false;
    // app是否处于调试状态，默认是关闭的
    public static boolean isDebug = false;


    /**
     * <p>描述：判断jar包是否初始化成功</p>
     *
     * @return
     */
    public static boolean isAppInit(){
        return gIsAppInit;
    }

    /**
     * <p>描述：设置jar包是否初始化成功</p>
     */
    public static void setAppInit(boolean isAppInit){
        gIsAppInit = isAppInit;
    }

}
