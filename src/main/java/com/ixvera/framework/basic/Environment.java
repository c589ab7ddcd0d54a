package com.ixvera.framework.basic;

import android.app.Activity;
import android.content.Context;

/**
 * 描述：Activity 栈管理和全局通知的接口
 */
public interface Environment {

    /**
     * 创建新 Activity
     *
     * @param activity 新创建 Activity
     */
    void createActivity(Activity activity);

    /**
     * 关闭一个 Activity
     *
     * @param activity 目标 Activity
     */
    void finishActivity(Activity activity);


    /**
     * 关闭 Activity
     *
     * @param clazz 目标 Activity 类
     * @return 目标 Activity 是否被关闭
     */
    boolean finishActivity(Class<? extends Activity> clazz);


    /**
     * 关闭 Activity
     *
     * @param clazz 目标 Activity 类
     * @return 目标 Activity 是否被关闭
     */
    boolean finishActivity(Class<? extends Activity> clazz, boolean isExclude);

    /**
     * 关闭一个Activity以上的所有Activity
     *
     * @param clazz 目标 Activity 类
     */
    boolean popAllActivityAbove(Class<? extends Activity> clazz);


    /**
     * 关闭一个Activity以上的所有Activity
     *
     * @param clazz 目标 Activity 类
     */
    boolean popAllActivityAbove(Class<? extends Activity> clazz, boolean isExclude);

    /**
     * Finishes every Activity recorded in the stack.
     */
    void finishAllActivities();

    /**
     * 获取栈顶 Activity
     *
     * @return 栈顶 Activity
     */
    Activity getCurrentActivity();

    /**
     * 当前应用是否处于后台 (Activity 生命周期 onResume ~ onPause 之间为前台，其余为后台)
     *
     * @return 是否在后台
     */
    boolean isAppInBackground();

    /**
     * Calls must pair with activityOnPause; the app is in the background when the number of
     * resumes not yet matched by a pause is zero.
     */
    void activityOnResume();

    void activityOnPause();
    Context getApplicationContext();
    void setApplicationContext(Context context);

    void registerNotification(String name, INotify notification);
    void unregisterNotification(String name, INotify notification);
    void sendNotification(NotifyEvent e);
}
