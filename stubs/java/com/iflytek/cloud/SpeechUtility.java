// Stand-in for the iFlytek speech SDK's SpeechUtility: the process-wide SDK handle, created once with
// "appid=..." parameters; the recogniser can only be created after it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /** @param params "key=value" pairs separated by commas, e.g. "appid=12345678". */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    /** The handle from the last createUtility, or null. */
    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
