// Stand-in for the iFlytek speech SDK's SpeechUtility: the process-wide SDK handle, created once with
// "appid=..." parameters; the recogniser can only be created after it.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final Context context;
    private final Map<String, String> params;

    private SpeechUtility(Context context, Map<String, String> params) {
        this.context = context;
        this.params = params;
    }

    /** @param params "key=value" pairs separated by commas, e.g. "appid=12345678". */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (String part : params.split(",")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        Context app = context == null ? null : context.getApplicationContext();
        utility = new SpeechUtility(app != null ? app : context, map);
        return utility;
    }

    /** The handle from the last createUtility, or null. */
    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    Context getContext() {
        return context;
    }
}
