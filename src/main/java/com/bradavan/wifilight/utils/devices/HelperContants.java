/*
 * Holds the config asset path and the action names that EasySendData passes to DeviceJsonHelper to
 * build each command.
 */
package com.bradavan.wifilight.utils.devices;

public class HelperContants {

    public static final String DEVICE_PATH = "file:///android_asset/packages/kre_5/config/device.json";

    /**
     * 颜色action
     */
    public static final String RGB_COLOR_ACTION = "DT_RGBW";
    /***
     *  查询设备状态
     *
     */
    public static final String DT_QUERY_ACTION = "DT_QUERY";
    /**
     *  打开设备
     */
    public static final String DT_TURN_ON_ACTION = "DT_TURN_ON";


    /**
     *  关闭设备
     */
    public static final String DT_TURN_OFF_ACTION = "DT_TURN_OFF";
}
