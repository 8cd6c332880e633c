package com.bradavan.wifilight.view.activity;


import rx.functions.Action1;

final class DeviceWebViewActivity$$Lambda$5 implements Action1 {
    private final DeviceWebViewActivity arg$1;

    private DeviceWebViewActivity$$Lambda$5(DeviceWebViewActivity deviceWebViewActivity) {
        this.arg$1 = deviceWebViewActivity;
    }

    private static Action1 get$Lambda(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewActivity$$Lambda$5(deviceWebViewActivity);
    }

    public static Action1 lambdaFactory$(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewActivity$$Lambda$5(deviceWebViewActivity);
    }

    @Override
    public void call(Object obj) {
        // The emitted value is cast to Integer; emitting any other type throws ClassCastException
        // before _lambda$onOpenFinger$4 runs.
        this.arg$1._lambda$onOpenFinger$4((Integer) obj);
    }
}
