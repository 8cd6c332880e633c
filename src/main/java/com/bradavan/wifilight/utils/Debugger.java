/*
 * Gates debug logging behind a static level: logD writes through Log.d only when mLevel is VERBOSE
 * or DEBUG.
 */
package com.bradavan.wifilight.utils;

import android.util.Log;

public class Debugger {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int NO_LOG = 7;
    /**
     * Defaults to NO_LOG, so logD stays silent unless this is lowered.
     */
    private static int mLevel = NO_LOG;
    private static boolean isWriteLogFile = false;

    public static void logD(String tag, String msg) {
        if (mLevel < INFO) {
            Log.d(tag, msg);
        }
    }
}
