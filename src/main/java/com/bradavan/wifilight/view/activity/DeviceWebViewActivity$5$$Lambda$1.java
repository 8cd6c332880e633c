package com.bradavan.wifilight.view.activity;

import android.hardware.Camera;


import rx.functions.Action1;

final class DeviceWebViewActivity$5$$Lambda$1 implements Action1 {
    private final DeviceWebViewActivity$5 arg$1;
    /**
     * Holds the preview array by reference, not a copy, until the action runs on the io thread.
     */
    private final byte[] arg$2;
    private final Camera arg$3;

    private DeviceWebViewActivity$5$$Lambda$1(DeviceWebViewActivity$5 previewCallback, byte[] data, Camera camera) {
        this.arg$1 = previewCallback;
        this.arg$2 = data;
        this.arg$3 = camera;
    }

    private static Action1 get$Lambda(DeviceWebViewActivity$5 previewCallback, byte[] data, Camera camera) {
        return new DeviceWebViewActivity$5$$Lambda$1(previewCallback, data, camera);
    }

    public static Action1 lambdaFactory$(DeviceWebViewActivity$5 previewCallback, byte[] data, Camera camera) {
        return new DeviceWebViewActivity$5$$Lambda$1(previewCallback, data, camera);
    }

    @Override
    public void call(Object obj) {
        // The emitted string is ignored by processFrame; it only triggers the call for this frame
        // and camera.
        this.arg$1.processFrame(this.arg$2, this.arg$3, (String) obj);
    }
}
