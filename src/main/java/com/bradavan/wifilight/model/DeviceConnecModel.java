/*
 * Starts device network setup through the cloud SDK's DeviceManager for the current user's uid,
 * then relays the SDK callback: the connected device goes to success and the raw error object goes
 * to error.
 */
package com.bradavan.wifilight.model;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTConnectedDevice;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.App;
import com.bradavan.wifilight.listener.OnNetWorkListener;

/**
 * 配网：把 Wi-Fi 名称和密码交给云端 SDK，配上的设备绑定到当前用户
 */
public class DeviceConnecModel {

    public static void connect(String ssid, String pwd, final OnNetWorkListener<DTConnectedDevice, Object> listener) {
        // The current user is dereferenced directly, so a null user throws here; the code and
        // message of a failure are dropped.
        DeviceManager.startConnect(App.getInstance().getCurrentUser().uid, ssid, pwd, new DTIOperateCallback<DTConnectedDevice>() {
            @Override
            public void onSuccess(DTConnectedDevice device, int code) {
                listener.success(device);
            }

            @Override
            public void onFail(Object error, int code, String message) {
                listener.error(error);
            }
        });
    }
}
