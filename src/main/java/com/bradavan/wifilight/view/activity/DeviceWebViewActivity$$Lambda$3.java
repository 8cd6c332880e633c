package com.bradavan.wifilight.view.activity;

import android.view.View;
import android.widget.PopupWindow;


/**
 * Same shape as the other popup click handler but routed to _lambda$showRGBMore$2; each instance
 * is bound to one activity and one popup.
 */
final class DeviceWebViewActivity$$Lambda$3 implements View.OnClickListener {
    private final DeviceWebViewActivity arg$1;
    private final PopupWindow arg$2;

    private DeviceWebViewActivity$$Lambda$3(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        this.arg$1 = deviceWebViewActivity;
        this.arg$2 = popupWindow;
    }

    private static View.OnClickListener get$Lambda(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewActivity$$Lambda$3(deviceWebViewActivity, popupWindow);
    }

    public static View.OnClickListener lambdaFactory$(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewActivity$$Lambda$3(deviceWebViewActivity, popupWindow);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$showRGBMore$2(this.arg$2, view);
    }
}
