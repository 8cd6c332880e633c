/*
 * Keeps a process-wide registry of DeviceInfo by device identifier and receives cloud push
 * callbacks for device state and device messages. Online and offline notices create or update a
 * registry entry with the two reachability flags. Messages are routed by their first byte to one
 * of two decoders. The result is forwarded as an ACTION_STATE_UPDATE JSON string to the current
 * web view, but only when that view exists and the message's identifier matches
 * Init.devicesDataBean; messages for identifiers not yet in the registry are dropped.
 */
package com.bradavan.wifilight.utils.devices;

import com.bradavan.dtcloud.push.DTDeviceState;
import com.bradavan.dtcloud.push.DTIDeviceMessageCallback;
import com.bradavan.dtcloud.push.DTIDeviceStateCallback;
import com.bradavan.wifilight.bean.UserDevicesDataBean;
import com.bradavan.wifilight.utils.Debugger;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.StringUtils;
import com.bradavan.wifilight.widget.webview.DtWebView;
import com.bradavan.wifilight.widget.webview.DtWebViewManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DeviceInfoManager implements DTIDeviceStateCallback, DTIDeviceMessageCallback {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DeviceInfoManager mInstance = null;

    public static DeviceInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceInfoManager();
                }
            }
        }
        return mInstance;
    }

    private DeviceInfoManager() {
        mDeviceInfoMap = new ConcurrentHashMap<String, DeviceInfo>();
    }

    /**
     * Its = null initializer runs before the constructor body, so the map assigned in the
     * constructor is the one kept.
     */
    private ConcurrentHashMap<String, DeviceInfo> mDeviceInfoMap = null;

    /**
     * Returns null for an empty identifier or one with no entry.
     */
    public DeviceInfo getDeviceInfo(String mac) {
        DeviceInfo deviceInfo = null;
        if (!StringUtils.isEmpty(mac)) {
            try {
                deviceInfo = mDeviceInfoMap.get(mac);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }

    /**
     * Unlike the other accessors there is no emptiness check; ConcurrentHashMap throws
     * NullPointerException for a null key or value.
     */
    public void putDeviceInfo(String mac, DeviceInfo deviceInfo) {
        mDeviceInfoMap.put(mac, deviceInfo);
    }

    public void removeDeviceInfo(String mac) {
        if (!StringUtils.isEmpty(mac)) {
            try {
                mDeviceInfoMap.remove(mac);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDeviceOnlineNotice(DTDeviceState deviceState) {
        deviceStateChanged(deviceState);
    }

    @Override
    public void onDeviceOfflineNotice(DTDeviceState deviceState) {
        deviceStateChanged(deviceState);
    }

    /**
     * Online and offline notices share this path and take both flags from the notice itself, so an
     * entry is created on first contact and afterwards only its flags change.
     */
    private void deviceStateChanged(DTDeviceState deviceState) {
        DeviceInfo deviceInfo = getDeviceInfo(deviceState.getMac());
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setMac(deviceState.getMac());
            putDeviceInfo(deviceState.getMac(), deviceInfo);
        }
        deviceInfo.setNearOnline(deviceState.isNearOnline());
        deviceInfo.setRemoteOnline(deviceState.isRemoteOnline());
    }

    @Override
    public void onMessageReceive(String mac, byte[] data) {
        try {
            // Data beginning with 0x6B is treated as text and parsed by DeviceKData; anything else
            // goes through DeviceUartData. Empty data throws ArrayIndexOutOfBoundsException, which
            // the catch below swallows along with any other failure.
            if (data[0] == (byte) 0x6B) {
                DeviceKData deviceKData = DeviceKData.obtainDeviceResult(new String(data));
                handleKData(mac, deviceKData);
            } else {
                DeviceUartData deviceUartData = new DeviceUartData(data);
                deviceUartData.parseData();
                handleUartData(mac, deviceUartData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a registered device and non-empty type and switch values from the parsed text. A
     * switch value of "1" maps to switch 1 and anything else to 0, and online is always sent as 1.
     * Nothing is written into DeviceInfo.
     */
    private void handleKData(String mac, DeviceKData deviceKData) {
        DeviceInfo deviceInfo = getInstance().getDeviceInfo(mac);
        if (deviceInfo != null) {
            String type = deviceKData.getProtocolType();
            if (!StringUtils.isEmpty(type)) {
                String data = deviceKData.getSwitchState();
                if (!StringUtils.isEmpty(data)) {
                    DtWebView dtWebView = DtWebViewManager.getInstance().getCurrentWebView();
                    UserDevicesDataBean deviceDataBean = Init.devicesDataBean;
                    if (dtWebView != null && deviceDataBean != null && mac.equals(deviceDataBean.getMac())) {
                        JSONObject resultJson = new JSONObject();
                        JSONObject dataJson = new JSONObject();
                        try {
                            dataJson.put("online", 1);
                            if (data.equals("1")) {
                                dataJson.put("switch", 1);
                            } else {
                                dataJson.put("switch", 0);
                            }
                            resultJson.put("action", "ACTION_STATE_UPDATE");
                            resultJson.put("result", dataJson);
                            dtWebView.dtNativeCallJs(resultJson.toString());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Decodes the frame using device.json from the assets. The helper returns at most one entry,
     * so element 0 of the keys and element 0 of the values belong together.
     */
    private void handleUartData(String mac, DeviceUartData deviceUartData) {
        DeviceInfo deviceInfo = getInstance().getDeviceInfo(mac);
        if (deviceInfo != null) {
            UserDevicesDataBean deviceDataBean = Init.devicesDataBean;
            String filePath = "file:///android_asset/packages/kre_5/config/device.json";
            HashMap<String, JSONObject> map = DeviceJsonHelper.getResultDataForGeneralDevice(filePath, deviceUartData.msgTypeHex, deviceUartData.msgBodyHex);
            if (map == null) {
                Debugger.logD("GeneralDeviceDataFilter", "resultJson null");
            } else {
                Debugger.logD("GeneralDeviceDataFilter", "resultJson : " + map);
                Object[] keys = map.keySet().toArray();
                Object[] objs = map.values().toArray();
                String resultName = (String) keys[0];
                JSONObject resultJson = (JSONObject) objs[0];
                if (deviceInfo != null) {
                    // Storing goes through addGeneralDeviceData, which may update switchState or
                    // drop the record again.
                    deviceInfo.addGeneralDeviceData(resultName, resultJson);
                }
                DtWebView dtWebView = DtWebViewManager.getInstance().getCurrentWebView();
                if (dtWebView != null && deviceDataBean != null && mac.equals(deviceDataBean.getMac())) {
                    JSONObject obj = new JSONObject();
                    try {
                        // The record object is the one just stored, so adding online here also
                        // changes the record held in DeviceInfo. When online is absent it is
                        // filled from retain, and a missing retain throws before anything is sent.
                        if (resultJson.isNull("online")) {
                            int retain = resultJson.getInt("retain");
                            resultJson.put("online", retain);
                        }
                        obj.put("action", "ACTION_STATE_UPDATE");
                        obj.put("result", resultJson);
                        dtWebView.dtNativeCallJs(obj.toString());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
