/*
 * Callbacks that DeviceListModel uses to report a rename, a delete or an error message.
 */
package com.bradavan.wifilight.listener;

/**
 * 设备重命名和删除的结果回调
 */
public interface IDeviceListModel {
    void renameSuccess(String name, int position);

    void deleteSuccess(int position);

    void error(String error);
}
