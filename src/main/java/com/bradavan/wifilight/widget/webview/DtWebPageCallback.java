/*
 * Contract that the hosting screen implements so that DtWebView and the native bridge can answer
 * the H5 page. Through it they read paths and activity state and drive title-bar, speech,
 * fingerprint and light UI.
 */
package com.bradavan.wifilight.widget.webview;

import android.app.Activity;

/**
 * H5调用原生后回调给H5,原生及DtWebPage使用此回调和H5进行交互
 */

public interface DtWebPageCallback {

    /**
     * DtWebView.dtLoadLocalUrl prepends this value plus "/" to a relative page name.
     */
    String getProductFilesDir();
    /**
     * Called from DtWebViewClient.onPageFinished after each page finishes loading.
     */
    void onPageFinished();
    boolean showBind();
    //标题栏右上角按钮处理
    void onHideRightTopButton();

    void onShowRightTopButton(String imageUrl, String title, String action);
    //标题栏返回按钮处理(文字)
    void onBackText(String title, String action);
    //标题栏返回按钮处理(图标)
    void onBackIcon(String imageUrl, String action);

    void onTitleChanged(String title, String subTitle);

    void onTitleBarBackgroud(String bgColor, String fontColor);

    void onOpenFinger();

    void onOpenSpeech();

    void onCloseSpeech();

    void setFinishAnim(String anim);

    void openLight();

    //Activity状态判断
    boolean isFinished();
    //获取页面的路径
    String getPagePath();
    Activity getActivity();

    void onUpdateH5PowerUI();
}
