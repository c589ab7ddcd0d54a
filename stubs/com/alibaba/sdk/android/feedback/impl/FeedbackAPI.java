// Stand-in for the Alibaba feedback SDK (FeedbackAPI): keeps the user nick, extra info and
// permission interrupts it is given, and opens its feedback page (FeedbackActivity), which sends
// the typed text with that nick and info.
package com.alibaba.sdk.android.feedback.impl;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {

    /** Asked before the feedback screen requests a permission of the given kind. */
    public interface PermissionInterrupt {
        void interrupt(Context context, String permission, String[] permissions, InterruptCallback callback);
    }

    static String userNick;
    static JSONObject appExtInfo;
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

    /** Opens the feedback page from the application (the SDK keeps no activity to open it from). */
    public static void openFeedbackActivity() {
        Context app = ActivityThread.currentApplication();
        app.startActivity(new Intent(app, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
