/*
 * Extra keys and the from value that match the literals DWPushUtil writes on the notification tap
 * intent.
 */
package com.belvoza.dwpush;

public class PushExtras {
    public static final String FROM = "from";
    public static final String URL = "url";
    public static final String PUSH_SRV = "push_srv";
    public static final String PUSH_ID = "push_id";

    public static final String NOTIFICATION = "notification";

    public PushExtras(){

    }
}
