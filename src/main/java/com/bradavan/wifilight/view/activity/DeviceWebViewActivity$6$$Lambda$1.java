package com.bradavan.wifilight.view.activity;


import rx.functions.Action1;

final class DeviceWebViewActivity$6$$Lambda$1 implements Action1 {
    private final DeviceWebViewActivity$6 arg$1;

    private DeviceWebViewActivity$6$$Lambda$1(DeviceWebViewActivity$6 timerTask) {
        this.arg$1 = timerTask;
    }

    private static Action1 get$Lambda(DeviceWebViewActivity$6 timerTask) {
        return new DeviceWebViewActivity$6$$Lambda$1(timerTask);
    }

    public static Action1 lambdaFactory$(DeviceWebViewActivity$6 timerTask) {
        return new DeviceWebViewActivity$6$$Lambda$1(timerTask);
    }

    @Override
    public void call(Object obj) {
        // Runs on the main thread; the emitted string is unused and only triggers the refresh with
        // the current gloadbalBearts.
        this.arg$1.updateFingerUi((String) obj);
    }
}
