package com.bradavan.wifilight.view.activity;


final class DeviceWebViewActivity$8$1$$Lambda$4 implements Runnable {
    /**
     * The failure object from onFail. Its toString() becomes the toast text, so a null here throws
     * when run.
     */
    private final Object arg$1;

    private DeviceWebViewActivity$8$1$$Lambda$4(Object obj) {
        this.arg$1 = obj;
    }

    private static Runnable get$Lambda(Object obj) {
        return new DeviceWebViewActivity$8$1$$Lambda$4(obj);
    }

    public static Runnable lambdaFactory$(Object obj) {
        return new DeviceWebViewActivity$8$1$$Lambda$4(obj);
    }

    @Override
    public void run() {
        DeviceWebViewActivity$8$1.showUpgradeError(this.arg$1);
    }
}
