// Stand-in for the maker's cloud SDK: SDK set-up (app credentials, environment, init with the app context).
package com.bradavan.dtcloud;

import android.content.Context;

import com.bradavan.dtcloud.push.DTIOperateCallback;

public class DtCloudManager {
    private static volatile boolean debug;
    private static volatile boolean testEnvironment;
    private static volatile String appId;
    private static volatile String appKey;
    private static volatile String appSecret;
    private static volatile Context context;

    public static void setDebug(boolean debug) {
        DtCloudManager.debug = debug;
    }

    public static void setAppInfo(String appId, String appKey, String appSecret) {
        DtCloudManager.appId = appId;
        DtCloudManager.appKey = appKey;
        DtCloudManager.appSecret = appSecret;
    }

    public static void setTestEnvironment(boolean testEnvironment) {
        DtCloudManager.testEnvironment = testEnvironment;
    }

    /** Stores the (application) context; fails when setAppInfo gave no appId. Answers on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void init(Context ctx, final DTIOperateCallback cb) {
        if (appId == null || appId.isEmpty()) {
            MainThread.post(new Runnable() {
                public void run() { if (cb != null) cb.onFail("appId is empty", -1, "call setAppInfo first"); }
            });
            return;
        }
        context = (ctx != null && ctx.getApplicationContext() != null) ? ctx.getApplicationContext() : ctx;
        if (debug) System.out.println("DtCloudManager init, appId=" + appId + ", test=" + testEnvironment);
        MainThread.post(new Runnable() {
            public void run() { if (cb != null) cb.onSuccess(null, 0); }
        });
    }

}
