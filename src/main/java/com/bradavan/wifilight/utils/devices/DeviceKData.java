/*
 * Parses a text message of key$value pairs joined by & into a map, with getters for the k0, k1 and
 * k2 keys.
 */
package com.bradavan.wifilight.utils.devices;

import java.util.HashMap;

public class DeviceKData {
    private HashMap<String, String> mMap = new HashMap<String, String>();

    public static final String KEY_SPERATOR = "&";

    public static DeviceKData obtainDeviceResult(String result) {
        DeviceKData deviceKData = new DeviceKData();
        String[] array = result.split(KEY_SPERATOR);
        for (String str : array) {
            // The $ is escaped because split takes a regex. A piece without $ throws
            // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
            String[] keyOrValues = str.split("\\$");
            deviceKData.put(keyOrValues[0], keyOrValues[1]);
        }
        return deviceKData;
    }

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    public String get(String key) {
        return mMap.get(key);
    }

    public String getMac() {
        return mMap.get("k1");
    }

    public String getProtocolType() {
        return mMap.get("k0");
    }

    public String getSwitchState() {
        return mMap.get("k2");
    }

}
