package com.bradavan.wifilight.view.activity;

import android.view.View;
import android.widget.PopupWindow;


/**
 * Same shape as the other popup click handler but routed to onPopupShakeClick; each instance
 * is bound to one activity and one popup.
 */
final class DeviceWebViewShakeClickListener implements View.OnClickListener {
    private final DeviceWebViewActivity activity;
    private final PopupWindow popupWindow;

    private DeviceWebViewShakeClickListener(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        this.activity = deviceWebViewActivity;
        this.popupWindow = popupWindow;
    }

    private static View.OnClickListener newInstance(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewShakeClickListener(deviceWebViewActivity, popupWindow);
    }

    public static View.OnClickListener create(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewShakeClickListener(deviceWebViewActivity, popupWindow);
    }

    @Override
    public void onClick(View view) {
        this.activity.onPopupShakeClick(this.popupWindow, view);
    }
}
