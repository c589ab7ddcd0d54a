/*
 * Result strings that DWPushUtil passes as the message argument of pushMsgReceive.
 */
package com.belvoza.dwpush;

public final class PushConstants {
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_EXCEPTION = "exception";
    public static final String RESULT_HAD_RECEIVE = "hadReceive";
}
