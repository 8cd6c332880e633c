package com.bradavan.wifilight.view.activity;

import android.view.MotionEvent;
import android.view.View;


final class DeviceWebViewPopupTouchListener implements View.OnTouchListener {
    /**
     * Captures nothing, so one shared instance serves every caller; the touch result is whatever
     * the static onPopupTouch returns.
     */
    private static final DeviceWebViewPopupTouchListener instance = new DeviceWebViewPopupTouchListener();

    private DeviceWebViewPopupTouchListener() {
    }

    public static View.OnTouchListener create() {
        return instance;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return DeviceWebViewActivity.onPopupTouch(view, motionEvent);
    }
}
