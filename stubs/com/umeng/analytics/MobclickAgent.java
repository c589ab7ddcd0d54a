// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), not served by any registry.
// There is no analytics server here: events and page times are dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
