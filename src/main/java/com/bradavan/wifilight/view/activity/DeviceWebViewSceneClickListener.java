package com.bradavan.wifilight.view.activity;

import android.view.View;
import android.widget.PopupWindow;


/**
 * Click handler that passes the clicked view and the popup captured at creation to
 * onPopupSceneClick, so that method acts on that exact popup.
 */
final class DeviceWebViewSceneClickListener implements View.OnClickListener {
    private final DeviceWebViewActivity activity;
    private final PopupWindow popupWindow;

    private DeviceWebViewSceneClickListener(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        this.activity = deviceWebViewActivity;
        this.popupWindow = popupWindow;
    }

    private static View.OnClickListener newInstance(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewSceneClickListener(deviceWebViewActivity, popupWindow);
    }

    public static View.OnClickListener create(DeviceWebViewActivity deviceWebViewActivity, PopupWindow popupWindow) {
        return new DeviceWebViewSceneClickListener(deviceWebViewActivity, popupWindow);
    }

    @Override
    public void onClick(View view) {
        this.activity.onPopupSceneClick(this.popupWindow, view);
    }
}
