package com.bradavan.wifilight.view.activity;

import com.bradavan.wifilight.utils.ShakeListener;


/**
 * Forwards a detected shake to onShakeDetected on the activity captured at creation, so the
 * listener always acts on the instance that registered it.
 */
final class DeviceWebViewShakeHandler implements ShakeListener.ShakeInterface {
    private final DeviceWebViewActivity activity;

    private DeviceWebViewShakeHandler(DeviceWebViewActivity deviceWebViewActivity) {
        this.activity = deviceWebViewActivity;
    }

    private static ShakeListener.ShakeInterface newInstance(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewShakeHandler(deviceWebViewActivity);
    }

    public static ShakeListener.ShakeInterface create(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewShakeHandler(deviceWebViewActivity);
    }

    @Override
    public void shakeDetected() {
        this.activity.onShakeDetected();
    }
}
