package com.bradavan.wifilight.view.activity;


/**
 * Runs onShakeColorSwitched on the captured activity; the thread it runs on depends only on where it is
 * posted.
 */
final class DeviceWebViewShakeColorRunnable implements Runnable {
    private final DeviceWebViewActivity activity;

    private DeviceWebViewShakeColorRunnable(DeviceWebViewActivity deviceWebViewActivity) {
        this.activity = deviceWebViewActivity;
    }

    private static Runnable newInstance(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewShakeColorRunnable(deviceWebViewActivity);
    }

    public static Runnable create(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewShakeColorRunnable(deviceWebViewActivity);
    }

    @Override
    public void run() {
        this.activity.onShakeColorSwitched();
    }
}
