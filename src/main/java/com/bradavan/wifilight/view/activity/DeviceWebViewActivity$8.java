package com.bradavan.wifilight.view.activity;

import android.content.DialogInterface;

import com.bradavan.dtcloud.DeviceManager;

class DeviceWebViewActivity$8 implements DialogInterface.OnClickListener {
    final DeviceWebViewActivity this$0;
    final String val$cmdUser;
    final String val$mac;

    DeviceWebViewActivity$8(DeviceWebViewActivity deviceWebViewActivity, String mac, String cmdUser) {
        this.this$0 = deviceWebViewActivity;
        this.val$mac = mac;
        this.val$cmdUser = cmdUser;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button routed to this listener starts the upgrade for the captured mac and cmdUser;
        // the button index i is not checked.
        DeviceManager.firmwareUpgrade(this.val$mac, this.val$cmdUser, 2, new DeviceWebViewActivity$8$1(this));
    }
}
