/*
 * Logging helpers that prefix each message with the calling file name and line, read from stack
 * frame 1, the method that called the helper. A call from DWPushUtil logs as "[DWPushUtil.java:N]:
 * msg". All output is dropped while enabled is false.
 */
package com.belvoza.dwpush;

import android.util.Log;

public class PushLog {
        private static boolean enabled = true;

        public PushLog() {
        }

        public static void logDebug( Object msg) {
                if (enabled) {
                        StackTraceElement trace = (new Throwable()).getStackTrace()[1];
                        if (trace != null) {
                                Log.d("DW_PUSH", "[" + trace.getFileName() + ":" + trace.getLineNumber() + "]: " + msg);
                        }
                }
        }

        public static void logDebugWithTag(String tag, Object msg) {
                if (enabled) {
                        // A null tag falls back to DW_PUSH, the tag logDebug uses; a non-null tag
                        // is kept as given.
                        if (tag == null) {
                                tag = "DW_PUSH";
                        }

                        StackTraceElement trace = (new Throwable()).getStackTrace()[1];
                        if (trace != null) {
                                Log.d(tag, "[" + trace.getFileName() + ":" + trace.getLineNumber() + "]: " + msg);
                        }
                }
        }

        public static void logError(String msg) {
                if (enabled) {
                        // Errors go to Log.e under the tag "ERROR", not DW_PUSH, so a tag filter
                        // on DW_PUSH misses them.
                        StackTraceElement trace = (new Throwable()).getStackTrace()[1];
                        if (trace != null) {
                                Log.e("ERROR", "[" + trace.getFileName() + ":" + trace.getLineNumber() + "]: " + msg);
                        }
                }
        }
}
