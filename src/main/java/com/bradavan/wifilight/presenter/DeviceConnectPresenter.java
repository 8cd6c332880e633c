/*
 * Checks the Wi-Fi name and password typed on the connect screen. When both are present, it asks
 * DeviceConnecModel to connect a device with them and reports the result back to the screen. The
 * only state kept is the screen reference, which supplies the input and receives the loading,
 * success and failure calls.
 */
package com.bradavan.wifilight.presenter;

import android.text.TextUtils;

import com.bradavan.dtcloud.push.DTConnectedDevice;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.DeviceConnecModel;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.view.iactivity.IDeviceConnectActivity;

public class DeviceConnectPresenter {
    private IDeviceConnectActivity iDeviceConnectActivity;

    public DeviceConnectPresenter(IDeviceConnectActivity iDeviceConnectActivity) {
        this.iDeviceConnectActivity = iDeviceConnectActivity;
    }

    public void next() {
        String ssid = iDeviceConnectActivity.getSsid();
        String pwd = iDeviceConnectActivity.getPwd();

        // Checks run in order and only the first failure is reported. An empty SSID gets an alert
        // dialog, while an empty password only gets a toast.
        if (TextUtils.isEmpty(ssid))
            iDeviceConnectActivity.showAlert(Init.context.getString(R.string.connect_wifi_please));
        else if (TextUtils.isEmpty(pwd))
            Init.showToast(Init.context.getString(R.string.plese_input_pwd));
        else {
            // Loading is shown only after the input passes. Both callbacks hide it before
            // reporting, so the indicator is cleared on either outcome.
            iDeviceConnectActivity.shoLoading();
            DeviceConnecModel.connect(ssid, pwd, new OnNetWorkListener<DTConnectedDevice, Object>() {
                @Override
                public void success(DTConnectedDevice loginBean) {
                    iDeviceConnectActivity.hideLoading();
                    iDeviceConnectActivity.connectSuccess();
                }

                @Override
                public void error(Object throwable) {
                    iDeviceConnectActivity.hideLoading();
                    iDeviceConnectActivity.connectFail();
                }
            });
        }
    }
}
