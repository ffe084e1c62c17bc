/*
 * Holder for a bound device's id and display name. The adapter shows only the name.
 */
package com.zenreren.useraccount.nopassword.bean;

/**
 * 账号绑定的免密码登录设备
 */
public class Device {
    private String DeviceID;
    private String DeviceName;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }
}
