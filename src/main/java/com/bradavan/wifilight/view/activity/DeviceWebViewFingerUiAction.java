package com.bradavan.wifilight.view.activity;


import rx.functions.Action1;

final class DeviceWebViewFingerUiAction implements Action1<String> {
    private final DeviceWebViewFingerTimerTask timerTask;

    private DeviceWebViewFingerUiAction(DeviceWebViewFingerTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    private static Action1<String> newInstance(DeviceWebViewFingerTimerTask timerTask) {
        return new DeviceWebViewFingerUiAction(timerTask);
    }

    public static Action1<String> create(DeviceWebViewFingerTimerTask timerTask) {
        return new DeviceWebViewFingerUiAction(timerTask);
    }

    @Override
    public void call(String result) {
        // Runs on the main thread; the emitted string is unused and only triggers the refresh with
        // the current beatsPerMinute.
        this.timerTask.updateFingerUi(result);
    }
}
