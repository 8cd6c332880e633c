/*
 * Modal loading dialog in the app's CustomDialog style; a tap outside it does not close it.
 */
package com.bradavan.wifilight.view.view;

import android.app.Dialog;
import android.content.Context;

import com.bradavan.wifilight.R;

/**
 * 请求时显示的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
