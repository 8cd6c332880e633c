package com.bradavan.wifilight.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradavan.wifilight.utils.Debugger;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DtWebView extends WebView {

    private static final String TAG = DtWebView.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Message code handled by mHandler below; any other code is ignored.
     */
    public static final int WHAT_SEND_BLE_CMD = 1;
    private WebSettings mSettings = null;
    private DtWebChromeClient mDtWebChromeClient;
    private DtWebViewClient mDtWebViewClient;
    private DtJsCallNativeExecutor mDtJsCallNativeExecutor;
    private DtWebPageCallback mDtWebPageCallback;
    /**
     * Bound to the main looper and returned by the overridden getHandler, so every post through it
     * runs on the UI thread.
     */
    private Handler mHandler;

    public DtWebView(Context context) {
        this(context, null);

    }

    public DtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public DtWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {

        setBackgroundColor(Color.parseColor("#000000"));
        mDtWebChromeClient = new DtWebChromeClient();
        mDtWebViewClient = new DtWebViewClient();
        setWebChromeClient(mDtWebChromeClient);
        setWebViewClient(mDtWebViewClient);
        mSettings = getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setSupportZoom(true);
        // Pages always load from the network or file, while DOM storage, the database and an 8 MB
        // app cache in the app cache directory stay enabled.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setDomStorageEnabled(true);
        mSettings.setDatabaseEnabled(true);
        mSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCaceDir = this.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        mSettings.setAppCachePath(appCaceDir);//设置缓存路径
        mSettings.setAllowFileAccess(true);
        mSettings.setAppCacheEnabled(true);
        // Created last, after the settings are applied; onDestroy releases it.
        mDtJsCallNativeExecutor = new DtJsCallNativeExecutor(this);

        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {


                    case WHAT_SEND_BLE_CMD:

                        // Clears the static tmp field of DtJsCallNativeImpl when it is set;
                        // nothing else happens for this message.
                        if (DtJsCallNativeImpl.tmp != null) {

                            DtJsCallNativeImpl.tmp = null;
                        }

                        break;

                }

            }
        };

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        // Registers before resuming the WebView, so the manager lists the view even if
        // super.onResume throws, which is caught here.
        DtWebViewManager.getInstance().onWebViewResume(this);
        try {
            super.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public void onDestroy() {
        // Unregisters the view and destroys the executor. WebView.destroy is not called here.
        DtWebViewManager.getInstance().onWebViewDestroy(this);
        if (mDtJsCallNativeExecutor != null) {
            mDtJsCallNativeExecutor.destroy();
        }
    }

    public void setDtWebPageCallback(DtWebPageCallback dtWebPageCallback) {
        mDtWebPageCallback = dtWebPageCallback;
    }

    public DtWebPageCallback getDtWebPageCallback() {
        return mDtWebPageCallback;
    }
    public void dtLoadLocalUrl(String url) {
        // Example: a files dir "/data/x" and url "index.html" load "/data/x/index.html"; throws if
        // no callback is set yet.
        String mLoadUrl = getDtWebPageCallback().getProductFilesDir() + "/" + url;
        Log.i(TAG, "" + mLoadUrl);
        loadUrl(mLoadUrl);
    }

    @Override
    public Handler getHandler() {
        // Overrides View.getHandler, so callers get the main-looper handler even before the view
        // is attached to a window.
        return mHandler;
    }

    private boolean handleUrl(String url) {

        return isJsCallNative(url);
    }

    /**
     * @param content JS回调函数的内容
     */
    public void dtCallBackJs(final String content) {

        // Posting keeps loadUrl on the UI thread when a native result arrives on a worker thread.
        // content is inserted raw as the argument, so it must already be a valid JavaScript
        // expression such as a JSON string.
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                loadUrl("javascript:DTCallback(" + content + ")");
            }
        });

    }

    /**
     * @param content 原生主动调用js的内容
     */
    public void dtNativeCallJs(final String content) {

        getHandler().post(new Runnable() {

            @Override
            public void run() {
                loadUrl("javascript:DTInitiativeCallback(" + content + ")");
            }
        });

    }

    public void dtNativeCallJsForEmptyData(String action) {

        // Builds {"action": action} and sends it through DTInitiativeCallback; a JSON error is
        // only printed.
        JSONObject callBack = new JSONObject();
        try {
            callBack.put("action", action);
            dtNativeCallJs(callBack.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isJsCallNative(String url) {
        // Split first and decode each value after, so an encoded & or = stays inside its value.
        String decodeURLStr = url;
        String prefix = "http://dt_jscall/";
        // Any URL with this prefix is consumed (true) whether or not it parses; other URLs return
        // false and load normally.
        if (decodeURLStr.startsWith(prefix)) {

            // Only one trailing slash is stripped, so "…&b=2/" yields "2" rather than "2/".
            if (decodeURLStr.endsWith("/")) {
                decodeURLStr = decodeURLStr.substring(0, decodeURLStr.length() - 1);
            }
            try {
                String args = decodeURLStr.substring(prefix.length(), decodeURLStr.length());
                // Example: "method=setColor&action=cb1&r=255&g=0" gives method "setColor", action
                // "cb1" and args ["255","0"].
                String[] keyValuePairs = args.split("&");
                String method = keyValuePairs[0];
                // The first pair must have the key "method" (any case); otherwise nothing is
                // executed. The method value itself is not URL-decoded.
                if (!method.split("\\=")[0].equalsIgnoreCase("method")) {
                    return true;
                }
                // With "method=" and nothing after it, split returns one element, so this index
                // throws and the catch swallows it; a blank value stops at the trim check.
                method = method.split("\\=")[1];
                if (method.trim().equals("")) {
                    return true;
                }
                // Index of the first pair after method; it moves past the action pair when that
                // pair is present.
                int index = 1;
                if (index >= keyValuePairs.length) {
                    // With no pairs after method, the executor gets an empty action and an empty
                    // list.
                    mDtJsCallNativeExecutor.execute(method, "",new ArrayList<String>());

                } else {
                    String action = "";
                    String param = keyValuePairs[index];
                    // The action is optional but is only recognised in the second position;
                    // elsewhere it is taken as an ordinary argument.
                    if (param.split("\\=")[0].equalsIgnoreCase("action")) {
                        action = URLDecoder.decode(param.substring(param.indexOf("=") + 1));
                        index++;
                    }

                    ArrayList<String> args2 = new ArrayList<String>();
                    if (index >= keyValuePairs.length) {

                        mDtJsCallNativeExecutor.execute(method, action, args2);
                    } else {
                        for (int i = index; i < keyValuePairs.length; i++) {
                            // Keys of argument pairs are dropped; only decoded values are kept, in
                            // URL order. A pair without "=" keeps its whole text, because indexOf
                            // returns -1 and +1 gives 0.
                            args2.add(URLDecoder.decode(keyValuePairs[i].substring(keyValuePairs[i].indexOf("=") + 1)));
                        }
                        mDtJsCallNativeExecutor.execute(method, action, args2);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Parse or execution errors are printed and the URL still counts as handled, so the
            // WebView never navigates to the bridge address.
            return true;
        } else {

            return false;
        }

    }

    class DtWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i(TAG, "" + url);
            // Older-API path; returning true stops the WebView from loading a bridge URL.
            if (!handleUrl(url)) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // API 24+ path, with the same routing using the request's URL string.
            if (!handleUrl(request.getUrl().toString())) {

                return super.shouldOverrideUrlLoading(view, request);
            }


            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Debugger.logD(TAG, "onReceivedError");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Debugger.logD(TAG, "onReceivedSslError");
            super.onReceivedSslError(view, handler, error);
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // Throws if setDtWebPageCallback was never called before the first page finishes.
            mDtWebPageCallback.onPageFinished();

        }
    }

    class DtWebChromeClient extends WebChromeClient {

        @SuppressWarnings("deprecation")
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Debugger.logD(TAG, "onConsoleMessage: message=" + message + ",lineNumber=" + lineNumber
                    + ",sourceID=" + sourceID);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Debugger.logD(TAG, "onConsoleMessage: " + consoleMessage.toString());
            return super.onConsoleMessage(consoleMessage);
        }

    }

}
