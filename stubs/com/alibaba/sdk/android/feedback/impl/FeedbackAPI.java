// Stand-in for the Alibaba feedback SDK (FeedbackAPI): keeps the user nick, extra info and
// permission interrupts it is given; there is no feedback screen, so opening it does nothing.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {

    /** Asked before the feedback screen requests a permission of the given kind. */
    public interface PermissionInterrupt {
        void interrupt(Context context, String permission, String[] permissions, InterruptCallback callback);
    }

    private static String userNick;
    private static JSONObject appExtInfo;
    private static final Map<String, PermissionInterrupt> interrupts = new HashMap<>();

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void setPermissionInterrupt(String type, PermissionInterrupt interrupt) {
        interrupts.put(type, interrupt);
    }

    public static void openFeedbackActivity() {
    }
}
