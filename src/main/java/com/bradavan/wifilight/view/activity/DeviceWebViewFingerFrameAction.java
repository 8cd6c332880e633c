package com.bradavan.wifilight.view.activity;

import android.hardware.Camera;


import rx.functions.Action1;

final class DeviceWebViewFingerFrameAction implements Action1<String> {
    private final DeviceWebViewFingerPreviewCallback previewCallback;
    /**
     * Holds the preview array by reference, not a copy, until the action runs on the io thread.
     */
    private final byte[] data;
    private final Camera camera;

    private DeviceWebViewFingerFrameAction(DeviceWebViewFingerPreviewCallback previewCallback, byte[] data, Camera camera) {
        this.previewCallback = previewCallback;
        this.data = data;
        this.camera = camera;
    }

    private static Action1<String> newInstance(DeviceWebViewFingerPreviewCallback previewCallback, byte[] data, Camera camera) {
        return new DeviceWebViewFingerFrameAction(previewCallback, data, camera);
    }

    public static Action1<String> create(DeviceWebViewFingerPreviewCallback previewCallback, byte[] data, Camera camera) {
        return new DeviceWebViewFingerFrameAction(previewCallback, data, camera);
    }

    @Override
    public void call(String result) {
        // The emitted string is ignored by processFrame; it only triggers the call for this frame
        // and camera.
        this.previewCallback.processFrame(this.data, this.camera, result);
    }
}
