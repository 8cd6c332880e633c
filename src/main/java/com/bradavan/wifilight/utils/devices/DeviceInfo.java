/*
 * Holds per-device state: an identifier, two reachability flags, a switch state and the latest
 * decoded data record for each record type. addGeneralDeviceData stores a record and, when the
 * record carries an online value of 0 or 1, copies that value into switchState. Every method here
 * that touches the record map locks on the map itself.
 */
package com.bradavan.wifilight.utils.devices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;
    //设备的本地Id
    private String mac;
    //远程连接状态
    private boolean remoteOnline;
    //局域网连接状态
    private boolean nearOnline;
    //根据实时数据解析出来的设备开关状态
    private int switchState = 0;
    private HashMap<String, JSONObject> generalDeviceDataMap = new HashMap<String, JSONObject>();

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * True when the device is reachable by either route.
     */
    public boolean isOnline() {
        return remoteOnline || nearOnline;
    }

    public boolean isRemoteOnline() {
        return remoteOnline;
    }

    public void setRemoteOnline(boolean remoteOnline) {
        this.remoteOnline = remoteOnline;
    }

    public boolean isNearOnline() {
        return nearOnline;
    }

    public void setNearOnline(boolean nearOnline) {
        this.nearOnline = nearOnline;
    }

    public HashMap<String, JSONObject> getGeneralDeviceDataMap() {
        synchronized (generalDeviceDataMap) {
            return generalDeviceDataMap;
        }
    }

    /**
     * A null record is ignored. A record whose online value is outside 0 and 1 is stored and then
     * removed again, so it leaves no entry. A record without online, or whose online is not an
     * integer, stays stored and leaves switchState unchanged. Example: {online:1} sets switchState
     * to 1, while {online:2} drops the entry for that type.
     */
    public void addGeneralDeviceData(String type, JSONObject data) {
        synchronized (generalDeviceDataMap) {
            if (data == null) {
                return;
            }
            if (generalDeviceDataMap.containsKey(type)) {
                generalDeviceDataMap.remove(type);
            }
            generalDeviceDataMap.put(type, data);
            //同步开关状态到所有的状态
            try {
                if (!data.isNull("online")) {
                    int ret = data.getInt("online");
                    if (ret == SWITCH_ON || ret == SWITCH_OFF) {
                        setSwitchState(ret);
                    } else {
                        generalDeviceDataMap.remove(type);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void clearGeneralDeviceDataMap() {
        synchronized (generalDeviceDataMap) {
            generalDeviceDataMap.clear();
        }
    }

    /**
     * Keeps only records whose online value matches switchState. Keys are gathered first and
     * removed after the loop, because removing through the map while its entry iterator is open
     * would throw ConcurrentModificationException.
     */
    private void synGeneralDeviceData() {
        synchronized (generalDeviceDataMap) {
            Iterator<Map.Entry<String, JSONObject>> iter = generalDeviceDataMap.entrySet().iterator();
            ArrayList<String> removeKeyList = new ArrayList<String>();
            while (iter.hasNext()) {
                Map.Entry<String, JSONObject> entry = iter.next();
                String key = entry.getKey();
                JSONObject data = entry.getValue();
                try {
                    if (!data.isNull("online")) {
                        int ret = data.getInt("online");
                        if (ret != switchState) {
                            removeKeyList.add(key);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            for (String key : removeKeyList) {
                generalDeviceDataMap.remove(key);
            }
        }
    }
}
