package com.bradavan.wifilight.view.activity;

import android.view.View;
import android.widget.PopupWindow;


/**
 * Click handler that passes the clicked view and the popup captured at creation to
 * _lambda$showRGBMore$1, so that method acts on that exact popup.
 */
final class DeviceWebViewActivity$$Lambda$2 implements View.OnClickListener {
    private final DeviceWebViewActivity arg$1;
    private final PopupWindow arg$2;

    private DeviceWebViewActivity$$Lambda$2(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        this.arg$1 = deviceWebViewActivity;
        this.arg$2 = popupWindow;
    }

    private static View.OnClickListener get$Lambda(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewActivity$$Lambda$2(deviceWebViewActivity, popupWindow);
    }

    public static View.OnClickListener lambdaFactory$(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewActivity$$Lambda$2(deviceWebViewActivity, popupWindow);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$showRGBMore$1(this.arg$2, view);
    }
}
