/*
 * Implements Environment by forwarding stack calls to activityStack and notification calls to
 * notificationCenter, while holding a resumed-activity counter and the application context itself.
 * The counter depends on callers pairing activityOnResume with activityOnPause, and
 * isAppInBackground reports true exactly when it is zero.
 */
package com.ixvera.framework.basic;

import android.app.Activity;
import android.content.Context;

/**
 * 描述：AppEnvironment,实现Environment接口
 */

public class AppEnvironment implements Environment {

    ActivityStack activityStack;
    /**
     * Goes up by one on each resume and down by one on each pause. Example: A resumes (1), B
     * resumes (2), A pauses (1), so the app is still in the foreground.
     */
    private int resumedCount = 0;

    NotifyCenter notificationCenter;

    Context applicationContext;

    @Override
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public boolean popAllActivityAbove(Class<? extends Activity> clazz) {
        // The short overloads pick fixed defaults: popAllActivityAbove passes isExclude true, and
        // finishActivity passes false.
        return popAllActivityAbove(clazz, true);
    }

    @Override
    public boolean finishActivity(Class<? extends Activity> clazz) {
        return finishActivity(clazz, false);
    }

    @Override
    public boolean popAllActivityAbove(Class<? extends Activity> clazz, boolean isExclude) {
        return activityStack.finishAbove(clazz, isExclude);
    }

    @Override
    public boolean finishActivity(Class<? extends Activity> clazz, boolean isExclude) {
        return activityStack.finishActivities(clazz, isExclude);
    }

    @Override
    public void activityOnPause() {
        resumedCount--;
    }

    @Override
    public void activityOnResume() {
        resumedCount++;
    }

    @Override
    public void createActivity(Activity activity) {
        activityStack.push(activity);
    }

    @Override
    public void finishAllActivities() {
        activityStack.finishAll();
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public Activity getCurrentActivity() {
        return activityStack.getTopActivity();
    }

    @Override
    public boolean isAppInBackground() {
        // Background means no activity is counted between onResume and onPause.
        if(resumedCount == 0){
            return true;
        }

        return false;
    }

    @Override
    public void registerNotification(String name, INotify notification) {
        notificationCenter.register(name, notification);
    }

    @Override
    public void sendNotification(NotifyEvent e) {
        notificationCenter.post(e);
    }

    @Override
    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    @Override
    public void unregisterNotification(String name, INotify notification) {
        notificationCenter.unregister(name,notification);
    }
}
