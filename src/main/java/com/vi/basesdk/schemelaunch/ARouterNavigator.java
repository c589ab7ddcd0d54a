/*
 * Static helpers that open app screens by building ARouter postcards with route paths, extras and
 * intent flags. The record-screen entry points choose their flags from the kind of Context passed
 * in. openRecordWithParams also refuses to start while a publish is in progress and drops repeated
 * taps through the shared lastClickTime throttle in isNotRapidClick.
 */
package com.vi.basesdk.schemelaunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vi.baseapi.service.expose.IExposeService;
import com.vi.basesdk.service.ServiceManager;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

public class ARouterNavigator {
    /**
     * Time in milliseconds of the last call that isNotRapidClick accepted; it is static, so one
     * window is shared by every caller.
     */
    private static long lastClickTime;

    // Returns true at most once per second.
    public static boolean isNotRapidClick() {
        long currentTime = System.currentTimeMillis();
        // Example: with lastClickTime at 4500, a call at 5000 gives 500, which is not above 1000,
        // so it returns false and keeps 4500; a call at 5600 gives 1100, returns true and moves
        // the window to 5600.
        boolean not = currentTime - lastClickTime > 1000;
        if (not) {
            lastClickTime = currentTime;
        }
        return not;
    }

    public static void openBindPhone() {
        ARouter.getInstance().build("/Schema/Proxy")
                .withString("proxy_code", "bind_phone")
                .navigation();
    }

    public static void openCertify() {
        ARouter.getInstance().build("/Certify/Activity").navigation();
    }

    public static void openMainTab(String tab) {
        ARouter.getInstance().build("/Main/Activity/")
                .withString("Tab", tab)
                .navigation();
    }

    public static void openMessageCenter(int businessType) {
        ARouter.getInstance()
                .build("/MESSAGE/CENTER/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("message_center_business_type_args", businessType)
                .navigation();
    }

    public static void openRecord(Context context, int intExtra) {
        Postcard mPostcard = ARouter.getInstance().build("/Record/Activity/");
        mPostcard.withBoolean("START_RECORD_FROM_JUMP_COMMAND", true);
        mPostcard.withBoolean("start_from_push_notification_to_music_srore", true);
        mPostcard.withInt("to_music_srore_id_extra", intExtra);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case; SINGLE_TOP is set either way.
        if (!(context instanceof Activity)){
            mPostcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
            mPostcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        mPostcard.navigation(context);
    }

    public static void openRecordWithParams(Context context, Map<String, String> params, boolean jumpFromCommand, String jumpCommandFrom) {
        // The publish check runs before the throttle, so a call rejected here with a retry-later
        // toast does not use up the one-second click window.
        if (ServiceManager.getInstance().getService(IExposeService.class).isAvailable()) {
            SingleToastUtil.showToast("已有视频正在发布，请稍候重试");
            return;
        }
        if(!isNotRapidClick()){
            MLog.info("ARouterNavigationUtils", "is not EffectClick!");
            return;
        }
        Postcard mPostcard = ARouter.getInstance().build("/Record/Activity/");
        Bundle mBundle = new Bundle();
        // Each entry is copied as a string extra into a Bundle passed under "bundle"; params must
        // not be null, or the loop throws.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            mBundle.putString(entry.getKey(), entry.getValue());
        }
        mPostcard.withBundle("bundle", mBundle);
        // The command-jump extras are added only when jumpFromCommand is true; jumpCommandFrom may
        // be null, as it is when handleRecord finds no source.
        if (jumpFromCommand) {
            mPostcard.withBoolean("START_RECORD_FROM_JUMP_COMMAND", true);
            mPostcard.withString("jump_command_from", jumpCommandFrom);
        }
        if (!(context instanceof Activity)){
            mPostcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
            mPostcard.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        mPostcard.navigation(context);
    }

    public static void openTopic(String topic,int topic_from) {
        ARouter.getInstance()
                .build("/Topic/Activity/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("topic_from", topic_from)
                .withString("topic_name", topic)
                .navigation();
    }
}
