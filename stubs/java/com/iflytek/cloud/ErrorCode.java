// Stand-in for the iFlytek speech SDK's ErrorCode: result codes of the recogniser calls.
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech was heard before the front end-point timeout. */
    public static final int MSP_ERROR_NO_DATA = 10118;

    private ErrorCode() {
    }
}
