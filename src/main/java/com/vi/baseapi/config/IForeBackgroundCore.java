package com.vi.baseapi.config;

import android.app.Activity;
import android.app.Application;

import java.util.List;

/**
 * Tracks whether the app is in the foreground, through activity lifecycle callbacks.
 */
public interface IForeBackgroundCore {

    List<Activity> getmActivity();

    boolean isAppOnBackground();

    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();
}
