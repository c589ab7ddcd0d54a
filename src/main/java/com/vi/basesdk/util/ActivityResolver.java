package com.vi.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.ixvera.ailove.utils.AppContextUtils;

/**
 * Finds the activity behind a context, unwrapping ContextWrappers.
 */
public class ActivityResolver {

    /** The activity that the context stands for, or null when it belongs to none. */
    public static Activity resolve(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when the activity of that class name is the top activity and still alive. */
    public static boolean isActivityVisible(String localClassName, Activity activity) {
        Activity top = AppContextUtils.getTopActivity();
        return top == activity && !activity.isFinishing() && !activity.isDestroyed()
                && activity.getLocalClassName().equals(localClassName);
    }
}
