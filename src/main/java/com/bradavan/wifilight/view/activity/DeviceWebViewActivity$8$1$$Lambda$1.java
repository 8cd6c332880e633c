package com.bradavan.wifilight.view.activity;


final class DeviceWebViewActivity$8$1$$Lambda$1 implements Runnable {
    private final DeviceWebViewActivity$8$1 arg$1;

    private DeviceWebViewActivity$8$1$$Lambda$1(DeviceWebViewActivity$8$1 callback) {
        this.arg$1 = callback;
    }

    private static Runnable get$Lambda(DeviceWebViewActivity$8$1 callback) {
        return new DeviceWebViewActivity$8$1$$Lambda$1(callback);
    }

    public static Runnable lambdaFactory$(DeviceWebViewActivity$8$1 callback) {
        return new DeviceWebViewActivity$8$1$$Lambda$1(callback);
    }

    @Override
    public void run() {
        // Posted through runOnUiThread from onSuccess, so the toast is shown from the UI thread.
        this.arg$1.showUpgradeSuccess();
    }
}
