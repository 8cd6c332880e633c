/*
 * View contract that supplies the entered SSID and password and receives alert, loading and
 * connect-result callbacks.
 */
package com.bradavan.wifilight.view.iactivity;

public interface IDeviceConnectActivity {
    void showPrepare();

    void showAlert(String str);

    void connectSuccess();

    void connectFail();

    void shoLoading();

    void hideLoading();

    String getSsid();

    String getPwd();


}
