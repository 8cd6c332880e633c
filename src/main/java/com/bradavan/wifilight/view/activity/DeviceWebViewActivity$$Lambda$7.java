package com.bradavan.wifilight.view.activity;


/**
 * Runs _lambda$shake$6 on the captured activity; the thread it runs on depends only on where it is
 * posted.
 */
final class DeviceWebViewActivity$$Lambda$7 implements Runnable {
    private final DeviceWebViewActivity arg$1;

    private DeviceWebViewActivity$$Lambda$7(DeviceWebViewActivity deviceWebViewActivity) {
        this.arg$1 = deviceWebViewActivity;
    }

    private static Runnable get$Lambda(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewActivity$$Lambda$7(deviceWebViewActivity);
    }

    public static Runnable lambdaFactory$(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewActivity$$Lambda$7(deviceWebViewActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$shake$6();
    }
}
