// Stand-in for the iFlytek speech SDK's error (com.iflytek.cloud): an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** Nothing was heard before the front end-point timeout. */
    public static final int NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    private static String describe(int code) {
        return code == NO_SPEECH ? "您好像没有说话哦" : "未知错误";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
