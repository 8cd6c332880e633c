/*
 * Binds a decibel value and an activity into an RxJava Action1<String>, so each emitted string is
 * passed with that value to the activity's showVoiceDB.
 */
package com.bradavan.wifilight.view.activity;


import rx.functions.Action1;

final class DeviceWebViewVoiceDbAction implements Action1<String> {
    private final DeviceWebViewActivity activity;
    /**
     * Fixed at creation and passed unchanged to showVoiceDB on every call.
     */
    private final double db;

    private DeviceWebViewVoiceDbAction(DeviceWebViewActivity deviceWebViewActivity, double db) {
        this.activity = deviceWebViewActivity;
        this.db = db;
    }

    private static Action1<String> newInstance(DeviceWebViewActivity deviceWebViewActivity, double db) {
        return new DeviceWebViewVoiceDbAction(deviceWebViewActivity, db);
    }

    public static Action1<String> create(DeviceWebViewActivity deviceWebViewActivity, double db) {
        return new DeviceWebViewVoiceDbAction(deviceWebViewActivity, db);
    }

    @Override
    public void call(String result) {
        // The emitted string is forwarded as the second argument, not dropped, alongside the db
        // fixed at creation.
        this.activity.showVoiceDB(this.db, result);
    }
}
