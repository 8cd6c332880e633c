package com.bradavan.wifilight.view.activity;

import android.hardware.Camera;

import rx.Observable;
import rx.schedulers.Schedulers;

class DeviceWebViewActivity$5 implements Camera.PreviewCallback {
    final DeviceWebViewActivity this$0;

    DeviceWebViewActivity$5(DeviceWebViewActivity deviceWebViewActivity) {
        this.this$0 = deviceWebViewActivity;
    }

    final void processFrame(byte[] data, Camera camera, String result) {
        this.this$0.calFinger(data, camera);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Moves calFinger off the preview callback onto the io scheduler; the empty string is just
        // a single trigger emission.
        Observable.just("").observeOn(Schedulers.io()).subscribe(DeviceWebViewActivity$5$$Lambda$1.lambdaFactory$(this, data, camera));
    }
}
