/*
 * Process-wide mutable flags and a default bit rate, shared as static fields.
 */
package com.frank.screenprojection;

public class ConstDefine {
    public static boolean isscreenprojecting = false;
    public static boolean isLanscape=false;
    public static int bit_bate = 4200000;//码率
}
