package com.bradavan.wifilight.view.activity;

import com.bradavan.dtcloud.push.DTFirmwareUpgradeResult;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.utils.Init;

/**
 * Firmware upgrade callback; both outcomes are posted to the activity's UI thread before a toast
 * is shown.
 */
class DeviceWebViewActivity$8$1 implements DTIOperateCallback<DTFirmwareUpgradeResult> {
    final DeviceWebViewActivity$8 this$1;

    DeviceWebViewActivity$8$1(DeviceWebViewActivity$8 dialogListener) {
        this.this$1 = dialogListener;
    }

    final void showUpgradeSuccess() {
        Init.showToast(this.this$1.this$0.getString(R.string.firm_update_success));
    }

    @Override
    public void onSuccess(DTFirmwareUpgradeResult dTFirmwareUpgradeResult, int i) {
        // The result object and int are not used; only a fixed success string is shown.
        this.this$1.this$0.runOnUiThread(DeviceWebViewActivity$8$1$$Lambda$1.lambdaFactory$(this));
    }

    static void showUpgradeError(Object obj) {
        Init.showToast(obj.toString());
    }

    @Override
    public void onFail(Object obj, int i, String str) {
        // Only the failure object is shown; the int and message string are dropped.
        this.this$1.this$0.runOnUiThread(DeviceWebViewActivity$8$1$$Lambda$4.lambdaFactory$(obj));
    }
}
