package com.bradavan.wifilight.view.activity;


final class DeviceWebViewUpgradeErrorToast implements Runnable {
    /**
     * The failure object from onFail. Its toString() becomes the toast text, so a null here throws
     * when run.
     */
    private final Object error;

    private DeviceWebViewUpgradeErrorToast(Object error) {
        this.error = error;
    }

    private static Runnable newInstance(Object error) {
        return new DeviceWebViewUpgradeErrorToast(error);
    }

    public static Runnable create(Object error) {
        return new DeviceWebViewUpgradeErrorToast(error);
    }

    @Override
    public void run() {
        DeviceWebViewUpgradeCallback.showUpgradeError(this.error);
    }
}
