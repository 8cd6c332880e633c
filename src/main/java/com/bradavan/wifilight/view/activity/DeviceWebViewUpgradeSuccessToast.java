/*
 * Runnable that shows the firmware-upgrade success toast by calling back into the upgrade callback
 * captured at creation; it holds no other state.
 */
package com.bradavan.wifilight.view.activity;


final class DeviceWebViewUpgradeSuccessToast implements Runnable {
    private final DeviceWebViewUpgradeCallback callback;

    private DeviceWebViewUpgradeSuccessToast(DeviceWebViewUpgradeCallback callback) {
        this.callback = callback;
    }

    private static Runnable newInstance(DeviceWebViewUpgradeCallback callback) {
        return new DeviceWebViewUpgradeSuccessToast(callback);
    }

    /**
     * Each call returns a new instance bound to the given callback.
     */
    public static Runnable create(DeviceWebViewUpgradeCallback callback) {
        return new DeviceWebViewUpgradeSuccessToast(callback);
    }

    @Override
    public void run() {
        // Posted through runOnUiThread from onSuccess, so the toast is shown from the UI thread.
        this.callback.showUpgradeSuccess();
    }
}
