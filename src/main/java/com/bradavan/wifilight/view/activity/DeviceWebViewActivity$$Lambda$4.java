package com.bradavan.wifilight.view.activity;

import android.view.MotionEvent;
import android.view.View;


final class DeviceWebViewActivity$$Lambda$4 implements View.OnTouchListener {
    /**
     * Captures nothing, so one shared instance serves every caller; the touch result is whatever
     * the static _lambda$showRGBMore$3 returns.
     */
    private static final DeviceWebViewActivity$$Lambda$4 instance = new DeviceWebViewActivity$$Lambda$4();

    private DeviceWebViewActivity$$Lambda$4() {
    }

    public static View.OnTouchListener lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return DeviceWebViewActivity._lambda$showRGBMore$3(view, motionEvent);
    }
}
