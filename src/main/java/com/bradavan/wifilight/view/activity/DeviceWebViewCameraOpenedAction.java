/*
 * Wraps one activity as an RxJava Action1<Integer>, so each integer emitted to this subscriber
 * reaches that activity's onCameraOpened.
 */
package com.bradavan.wifilight.view.activity;


import rx.functions.Action1;

final class DeviceWebViewCameraOpenedAction implements Action1<Integer> {
    private final DeviceWebViewActivity activity;

    private DeviceWebViewCameraOpenedAction(DeviceWebViewActivity deviceWebViewActivity) {
        this.activity = deviceWebViewActivity;
    }

    private static Action1<Integer> newInstance(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewCameraOpenedAction(deviceWebViewActivity);
    }

    /**
     * The only public factory; the constructor and newInstance are private, and each call builds a
     * new instance.
     */
    public static Action1<Integer> create(DeviceWebViewActivity deviceWebViewActivity) {
        return new DeviceWebViewCameraOpenedAction(deviceWebViewActivity);
    }

    @Override
    public void call(Integer result) {
        this.activity.onCameraOpened(result);
    }
}
