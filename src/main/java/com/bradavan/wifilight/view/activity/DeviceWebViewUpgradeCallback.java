package com.bradavan.wifilight.view.activity;

import com.bradavan.dtcloud.push.DTFirmwareUpgradeResult;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.utils.Init;

/**
 * Firmware upgrade callback; both outcomes are posted to the activity's UI thread before a toast
 * is shown.
 */
class DeviceWebViewUpgradeCallback implements DTIOperateCallback<DTFirmwareUpgradeResult> {
    final DeviceWebViewUpgradeClickListener upgradeClickListener;

    DeviceWebViewUpgradeCallback(DeviceWebViewUpgradeClickListener dialogListener) {
        this.upgradeClickListener = dialogListener;
    }

    final void showUpgradeSuccess() {
        Init.showToast(this.upgradeClickListener.activity.getString(R.string.firm_update_success));
    }

    @Override
    public void onSuccess(DTFirmwareUpgradeResult result, int code) {
        // The result object and code are not used; only a fixed success string is shown.
        this.upgradeClickListener.activity.runOnUiThread(DeviceWebViewUpgradeSuccessToast.create(this));
    }

    static void showUpgradeError(Object error) {
        Init.showToast(error.toString());
    }

    @Override
    public void onFail(Object error, int code, String message) {
        // Only the failure object is shown; the code and message are dropped.
        this.upgradeClickListener.activity.runOnUiThread(DeviceWebViewUpgradeErrorToast.create(error));
    }
}
