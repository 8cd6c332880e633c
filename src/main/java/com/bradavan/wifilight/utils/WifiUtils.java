/*
 * Reads the SSID of the current Wi-Fi connection through the system WifiManager.
 */
package com.bradavan.wifilight.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前连接的 Wi-Fi
 */
public class WifiUtils {

    /**
     * 当前 Wi-Fi 的名称（去掉系统加的引号），没有连接时为 ""
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // A missing manager, missing connection info or the platform's unknown-SSID marker each
        // give an empty string.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // Quotes are stripped only when the name both starts and ends with a double quote; a name
        // of one character is left as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
