package com.bradavan.wifilight.view.activity;


/**
 * Runs onShakeLightsSwitched on the captured activity; the thread it runs on depends only on where it is
 * posted.
 */
final class DeviceWebViewShakeLightsRunnable implements Runnable {
    private final DeviceWebViewActivity activity;

    private DeviceWebViewShakeLightsRunnable(DeviceWebViewActivity deviceWebViewActivity) {
        this.activity = deviceWebViewActivity;
    }

    private static Runnable newInstance(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewShakeLightsRunnable(deviceWebViewActivity);
    }

    public static Runnable create(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewShakeLightsRunnable(deviceWebViewActivity);
    }

    @Override
    public void run() {
        this.activity.onShakeLightsSwitched();
    }
}
