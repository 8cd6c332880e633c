// Stand-in for the maker's cloud SDK: listener for messages a light sends to the app.
package com.bradavan.dtcloud.push;

public interface DTIDeviceMessageCallback {
    void onMessageReceive(String mac, byte[] data);
}
