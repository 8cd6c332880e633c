/*
 * Device list view contract: receives a UserDevicesResult or an empty state, per-position delete
 * and rename results, loading changes and alerts.
 */
package com.bradavan.wifilight.view.ifragment;

import com.bradavan.dtcloud.result.UserDevicesResult;

public interface IDeviceListFragment {
    void deleteSuccess(int position);

    void renameSuccess(String name, int position);

    void showDevices(UserDevicesResult userDevicesResult);

    void showEmpty();

    void showLoading();

    void hideLoading();

    void showAlert(String message);
}
