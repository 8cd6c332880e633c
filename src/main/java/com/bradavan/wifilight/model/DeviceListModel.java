/*
 * Wraps three cloud SDK calls for the current user's devices: listing bound devices, renaming one
 * and unbinding one. Each passes an anonymous callback that forwards the SDK outcome. Listing
 * reports through OnNetWorkListener, while rename and delete report through IDeviceListModel and
 * echo back the list position the caller passed in.
 */
package com.bradavan.wifilight.model;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.dtcloud.result.UserDevicesResult;
import com.bradavan.wifilight.App;
import com.bradavan.wifilight.listener.IDeviceListModel;
import com.bradavan.wifilight.listener.OnNetWorkListener;

/**
 * 当前用户绑定的设备：获取、重命名、删除（解绑），都经云端 SDK 完成
 */
public class DeviceListModel {

    public static void getBindedDevice(final OnNetWorkListener<UserDevicesResult, Object> listener) {
        // The uid is read from the current user at call time, and the result and error objects are
        // passed on untouched.
        DeviceManager.getBindDevices(App.getInstance().getCurrentUser().uid, new DTIOperateCallback<UserDevicesResult>() {
            @Override
            public void onSuccess(UserDevicesResult result, int code) {
                listener.success(result);
            }

            @Override
            public void onFail(Object error, int code, String message) {
                listener.error(error);
            }
        });
    }

    public static void rename(String id, final String name, final int position, final IDeviceListModel listener) {
        DeviceManager.renameDevice(id, name, new DTIOperateCallback() {
            @Override
            public void onSuccess(Object result, int code) {
                // Reports the requested name and position, not anything taken from the SDK result.
                listener.renameSuccess(name, position);
            }

            @Override
            public void onFail(Object error, int code, String message) {
                // String.valueOf turns the error into text, so a null error object arrives as the
                // string "null".
                listener.error(String.valueOf(error));
            }
        });
    }

    public static void delete(String mac, String id, final int position, final IDeviceListModel listener) {
        // Unbinding needs both the mac and the device id; position is only carried through to
        // deleteSuccess.
        DeviceManager.unbindDevice(mac, id, new DTIOperateCallback() {
            @Override
            public void onSuccess(Object result, int code) {
                listener.deleteSuccess(position);
            }

            @Override
            public void onFail(Object error, int code, String message) {
                listener.error(String.valueOf(error));
            }
        });
    }
}
