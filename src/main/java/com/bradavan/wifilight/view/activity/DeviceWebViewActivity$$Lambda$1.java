package com.bradavan.wifilight.view.activity;

import com.bradavan.wifilight.utils.ShakeListener;


/**
 * Forwards a detected shake to _lambda$initShake$0 on the activity captured at creation, so the
 * listener always acts on the instance that registered it.
 */
final class DeviceWebViewActivity$$Lambda$1 implements ShakeListener.ShakeInterface {
    private final DeviceWebViewActivity arg$1;

    private DeviceWebViewActivity$$Lambda$1(DeviceWebViewActivity deviceWebViewActivity) {
        this.arg$1 = deviceWebViewActivity;
    }

    private static ShakeListener.ShakeInterface get$Lambda(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewActivity$$Lambda$1(deviceWebViewActivity);
    }

    public static ShakeListener.ShakeInterface lambdaFactory$(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewActivity$$Lambda$1(deviceWebViewActivity);
    }

    @Override
    public void shakeDetected() {
        this.arg$1._lambda$initShake$0();
    }
}
