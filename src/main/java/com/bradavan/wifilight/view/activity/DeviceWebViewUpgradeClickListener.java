package com.bradavan.wifilight.view.activity;

import android.content.DialogInterface;

import com.bradavan.dtcloud.DeviceManager;

class DeviceWebViewUpgradeClickListener implements DialogInterface.OnClickListener {
    final DeviceWebViewActivity activity;
    final String cmdUser;
    final String mac;

    DeviceWebViewUpgradeClickListener(DeviceWebViewActivity deviceWebViewActivity, String mac, String cmdUser) {
        this.activity = deviceWebViewActivity;
        this.mac = mac;
        this.cmdUser = cmdUser;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button routed to this listener starts the upgrade for the captured mac and cmdUser;
        // the button index i is not checked.
        DeviceManager.firmwareUpgrade(this.mac, this.cmdUser, 2, new DeviceWebViewUpgradeCallback(this));
    }
}
