package com.bradavan.wifilight.view.activity;

import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Each tick drives two counters. Every 10th tick pushes beatsPerMinute to the page on the main
 * thread. While beatsPerMinute is nonzero, a second counter paces setLightHeartBeat.
 */
class DeviceWebViewFingerTimerTask extends TimerTask {
    final DeviceWebViewActivity activity;

    DeviceWebViewFingerTimerTask(DeviceWebViewActivity deviceWebViewActivity) {
        this.activity = deviceWebViewActivity;
    }

    final void updateFingerUi(String result) {
        this.activity.h5UISetFinger(this.activity.beatsPerMinute);
    }

    @Override
    public void run() {
        this.activity.h5UpdateCount++;
        // Reset after each push so the next push comes 10 ticks later.
        if (this.activity.h5UpdateCount % 10 == 0) {
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(DeviceWebViewFingerUiAction.create(this));
            this.activity.h5UpdateCount = 0;
        }
        if (this.activity.beatsPerMinute != 0) {
            this.activity.lightUpdateCount++;
            // Higher heart rates push the light beat more often; 100 and above keep the fastest pace
            switch (Math.min(this.activity.beatsPerMinute / 10, 9)) {
                case 5:
                case 6:
                    if (this.activity.lightUpdateCount % 10 == 0) {
                        this.activity.setLightHeartBeat();
                        this.activity.lightUpdateCount = 0;
                        return;
                    }
                    return;
                case 7:
                case 8:
                    if (this.activity.lightUpdateCount % 8 == 0) {
                        this.activity.setLightHeartBeat();
                        this.activity.lightUpdateCount = 0;
                        return;
                    }
                    return;
                case 9:
                    if (this.activity.lightUpdateCount % 6 == 0) {
                        this.activity.setLightHeartBeat();
                        this.activity.lightUpdateCount = 0;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
