package com.bradavan.wifilight.view.activity;


import rx.functions.Action1;

final class DeviceWebViewActivity$$Lambda$6 implements Action1 {
    private final DeviceWebViewActivity arg$1;
    /**
     * Fixed at creation and passed unchanged to _lambda$notifyVoiceDB$5 on every call.
     */
    private final double arg$2;

    private DeviceWebViewActivity$$Lambda$6(DeviceWebViewActivity deviceWebViewActivity, double d) {
        this.arg$1 = deviceWebViewActivity;
        this.arg$2 = d;
    }

    private static Action1 get$Lambda(DeviceWebViewActivity deviceWebViewActivity, double d) {
        return new DeviceWebViewActivity$$Lambda$6(deviceWebViewActivity, d);
    }

    public static Action1 lambdaFactory$(DeviceWebViewActivity deviceWebViewActivity, double d) {
        return new DeviceWebViewActivity$$Lambda$6(deviceWebViewActivity, d);
    }

    @Override
    public void call(Object obj) {
        // The emitted item must be a String, or the cast throws.
        this.arg$1._lambda$notifyVoiceDB$5(this.arg$2, (String) obj);
    }
}
