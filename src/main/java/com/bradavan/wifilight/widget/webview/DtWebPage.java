/*
 * Wraps one DtWebView in a FrameLayout so that the hosting screen deals with a single page object.
 * The constructors build the web view, which fills the frame, and `getWebView` exposes it. The
 * page forwards `onPause`, `onResume` and `onDestroy` to the web view, so the host must call them
 * from its own lifecycle.
 */
package com.bradavan.wifilight.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
public class DtWebPage extends FrameLayout {

    private DtWebView mDtWebView;

    public DtWebPage(Context context) {
        this(context, null);
    }

    public DtWebPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtWebPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);

        init();
    }

    private void init() {
        initViews();
    }


    /**
     * The view is created in code with the page's context, so there is always exactly one web
     * view, and it exists as soon as any constructor returns.
     */
    private void initViews() {
        mDtWebView = new DtWebView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mDtWebView.setLayoutParams(params);
        addView(mDtWebView);
        // Asks for focus as soon as the view is attached, so key and input events reach the page
        // without a first tap.
        mDtWebView.requestFocus(View.FOCUS_DOWN);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    public DtWebView getWebView() {
        return mDtWebView;
    }

    public void onPause() {

        // Falls through to WebView.onPause, because DtWebView does not override it; only resume
        // and destroy also update DtWebViewManager.
        mDtWebView.onPause();
    }

    public void onResume() {
        mDtWebView.onResume();
    }

    public void onDestroy() {
        mDtWebView.onDestroy();
    }

}
