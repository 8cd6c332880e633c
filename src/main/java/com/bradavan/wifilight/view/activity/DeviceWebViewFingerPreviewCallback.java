/*
 * Receives camera preview frames and schedules work for each one on the RxJava io scheduler;
 * processFrame passes a frame's bytes and camera to the activity's calFinger.
 */
package com.bradavan.wifilight.view.activity;

import android.hardware.Camera;

import rx.Observable;
import rx.schedulers.Schedulers;

class DeviceWebViewFingerPreviewCallback implements Camera.PreviewCallback {
    final DeviceWebViewActivity activity;

    DeviceWebViewFingerPreviewCallback(DeviceWebViewActivity deviceWebViewActivity) {
        this.activity = deviceWebViewActivity;
    }

    final void processFrame(byte[] data, Camera camera, String result) {
        this.activity.calFinger(data, camera);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The empty string is only a trigger; observeOn moves its delivery off the
        // preview-callback thread onto an io thread.
        Observable.just("").observeOn(Schedulers.io()).subscribe(DeviceWebViewFingerFrameAction.create(this, data, camera));
    }
}
