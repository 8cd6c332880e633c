/*
 * Status codes exchanged between the H5 page and native code, grouped by range: success at 200,
 * native request errors from 100 to 105, network errors from 400 to 403, and device online states.
 */
package com.bradavan.wifilight.widget.webview;

/**
 * H5和原生交互状态类
 */

public class DtWebViewState {


    public class SUCCESS {
        private static final int BASE = 200;
        public static final int SUCCESS_OK = BASE + 0;

    }

    public class NativeRequestError {
        private static final int BASE = 100;
        /**
         * Each code is BASE plus an offset; for example METHOD_INVOCATION_TARGET is 100 + 4 = 104.
         */
        public static final int METHOD_OTHER = BASE + 0;
        public static final int METHOD_NOT_FOUND = BASE + 1;
        public static final int METHOD_ILLEGAL_ARGUMENT = BASE + 2;
        public static final int METHOD_ILLEGAL_ACCESS = BASE + 3;
        public static final int METHOD_INVOCATION_TARGET = BASE + 4;
        public static final int COMMAND_INVALID = BASE + 5;

    }

    public class NetworError {
        private static final int BASE = 400;

        /**
         * NETWOR_OTHER is 400 and NETWOR_LATER is 400 + 3 = 403.
         */
        public static final int NETWOR_OTHER = BASE + 0;

        public static final int NETWOR_TIMEOUT = BASE + 1;

        public static final int NETWOR_NO_CONNECTION = BASE + 2;

        public static final int NETWOR_LATER = BASE + 3;

    }
    /**
     * Plain values with no base: 1, 0 and 2 for open, close and stop, and negative values for
     * offline, no access and unmatch.
     */
    public class OnlineState {
        public static final int OPEN = 1;
        public static final int CLOSE = 0;
        public static final int STOP = 2;
        public static final int OFFLINE = -1;
        public static final int NO_ACCESS = -2;
        public static final int UNMATCH = -3;
    }
}
