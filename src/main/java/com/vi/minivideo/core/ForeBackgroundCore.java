/*
 * Tracks whether the app is in the foreground by watching activity lifecycle callbacks, and keeps
 * a list of activities that have been created and not yet destroyed. The callbacks object is
 * created once, on first request, and has an effect only after the caller registers it with the
 * Application. Start and stop events call checkBackgroundState, which asks ActivityManager and
 * KeyguardManager for the process state. Each change between background and foreground updates
 * appOnBackground and sends state events through Sly.
 */
package com.vi.minivideo.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.vi.baseapi.config.IForeBackgroundCore;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import event.AppForegroundEvent;

import appstate.AppForegroundStateEvent;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.Sly;

@ServiceRegister(serviceInterface = IForeBackgroundCore.class)
public class ForeBackgroundCore implements IForeBackgroundCore {

    /**
     * Created lazily and cached, so every call hands back the same instance.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    // 默认应用在后台
    private boolean appOnBackground = true;
    /**
     * Returned directly by getmActivity, so callers see live additions and removals.
     */
    private List<Activity> activityList = new ArrayList<>();

    @Override
    public List<Activity> getmActivity() {
        return activityList;
    }

    @Override
    public boolean isAppOnBackground() {
        return appOnBackground;
    }

    @Override
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activity != null) {
                        // When an activity stops, the app counts as background only if the process
                        // is no longer foreground or visible, or the screen is locked.
                        boolean isBackground = checkBackgroundState(activity);
                        // 应用在前台，切换到后台
                        if (!appOnBackground && isBackground) {
                            MLog.info("ForeBackgroundCore", "%s onActivityStopped, APP foreground -> background", activity);
                            Sly.Companion.send(new AppForegroundStateEvent(false));
                        }
                        // Assigned on every stop, so a stop while another activity keeps the app
                        // visible leaves it in the foreground.
                        appOnBackground = isBackground;
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Checked only while the app is flagged as background, so starts in the
                    // foreground send no duplicate events.
                    if (activity != null && appOnBackground) {
                        if (!checkBackgroundState(activity)) {
                            // 应用在前台
                            appOnBackground = false;
                            MLog.info("ForeBackgroundCore", "%s onActivityStarted, APP background -> foreground", activity);
                            Sly.Companion.send(new AppForegroundEvent());
                            Sly.Companion.send(new AppForegroundStateEvent(true));
                        }
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Activities are added on creation and removed on destruction, so the list
                    // keeps each live activity once.
                    activityList.add(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activityList.remove(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }
            };
        }

        return lifecycleCallbacks;
    }

    /**
     * 检测app是否在后台
     *
     * @param act
     * @return true表示在后台
     */
    private boolean checkBackgroundState(Activity act) {
        // The locked state is read only after this process's entry has been found.
        boolean isBackground = false, locked;
        try {
            String packageName = act.getPackageName();

            ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager km = (KeyguardManager) act.getSystemService(Context.KEYGUARD_SERVICE);

            // A missing service, a missing process list, no matching process or any exception all
            // return false, which is treated as foreground.
            if (am == null) return false;

            List<ActivityManager.RunningAppProcessInfo> activityProcesses = am.getRunningAppProcesses();
            if (activityProcesses == null) return false;

            for (ActivityManager.RunningAppProcessInfo running : activityProcesses) {
                if (running.processName.equalsIgnoreCase(packageName)) {
                    // Only foreground and visible importance count as in front; anything else,
                    // such as a service-only process, counts as background.
                    isBackground = (running.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            running.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                    // A locked screen makes the app count as background even while its activity is
                    // in the foreground.
                    locked = km.inKeyguardRestrictedInputMode();
                    return isBackground || locked;
                }
            }
        } catch (Exception e) {
            MLog.error("ForeBackgroundCore", "isBackgroundRunning error", e);
        }

        return false;
    }
}
