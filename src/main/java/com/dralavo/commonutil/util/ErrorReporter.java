package com.dralavo.commonutil.util;

/**
 * Reports an error that the app handled but wants on record: it goes to the error log.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(String message) {
        LogUtil.error(TAG, message);
    }
}
