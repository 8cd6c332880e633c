// Stand-in for the maker's cloud SDK: listener for lights coming online / going offline.
package com.bradavan.dtcloud.push;

public interface DTIDeviceStateCallback {
    void onDeviceOnlineNotice(DTDeviceState state);

    void onDeviceOfflineNotice(DTDeviceState state);
}
