package com.bradavan.wifilight.view.activity;

import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Each tick drives two counters. Every 10th tick pushes gloadbalBearts to the page on the main
 * thread. While gloadbalBearts is nonzero, a second counter paces setLightHeartBeat.
 */
class DeviceWebViewActivity$6 extends TimerTask {
    final DeviceWebViewActivity this$0;

    DeviceWebViewActivity$6(DeviceWebViewActivity deviceWebViewActivity) {
        this.this$0 = deviceWebViewActivity;
    }

    final void updateFingerUi(String result) {
        this.this$0.h5UISetFinger(this.this$0.gloadbalBearts);
    }

    @Override
    public void run() {
        this.this$0.h5UpdateCount++;
        // Reset after each push so the next push comes 10 ticks later.
        if (this.this$0.h5UpdateCount % 10 == 0) {
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(DeviceWebViewActivity$6$$Lambda$1.lambdaFactory$(this));
            this.this$0.h5UpdateCount = 0;
        }
        if (this.this$0.gloadbalBearts != 0) {
            this.this$0.lightUpdateCount++;
            // Higher heart rates push the light beat more often; 100 and above keep the fastest pace
            switch (Math.min(this.this$0.gloadbalBearts / 10, 9)) {
                case 5:
                case 6:
                    if (this.this$0.lightUpdateCount % 10 == 0) {
                        this.this$0.setLightHeartBeat();
                        this.this$0.lightUpdateCount = 0;
                        return;
                    }
                    return;
                case 7:
                case 8:
                    if (this.this$0.lightUpdateCount % 8 == 0) {
                        this.this$0.setLightHeartBeat();
                        this.this$0.lightUpdateCount = 0;
                        return;
                    }
                    return;
                case 9:
                    if (this.this$0.lightUpdateCount % 6 == 0) {
                        this.this$0.setLightHeartBeat();
                        this.this$0.lightUpdateCount = 0;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
