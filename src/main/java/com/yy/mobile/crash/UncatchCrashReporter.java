package com.yy.mobile.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.HashMap;
import java.util.Map;

/**
 * Manage the uncatch crash.
 */
public class UncatchCrashReporter {
    /**
     * Called when finished create the application. Send the message when application onCreate. User should call it
     * by self. The MSG should be an instance of Application
     */
    public final static int MSG_ON_APP_CREATE = 1;

    /**
     * Called when catch Java exception. Send the message when catch the java exception. User should call it by self.
     * The MSG should be can null.
     */
    public final static int MSG_ON_JAVA_EXCEPTION = 2;

    /** Called when catch native exception */
    public final static int MSG_ON_NATIVE_EXCEPTION = 3;

    /** Called when stat to exit the app by user */
    public final static int MSG_ON_EXIT_BY_USER = 4;

    /** Called when stat to shutdown cause the phone shutdown. */
    private final static int MSG_ON_SHUT_DOWN = 5;

    /**
     * Called when report the info. The MSG should be an instance of IReporter.
     */
    public final static int MSG_REPORT = 6;



    /** The stats key for uncatch crash which belongs to flag. 0 means it's last time not crash. Or 1 means last time crash.*/
    private final static String STAT_UNCATCH_KEY = "skey";

    /** The stats key for uncatch crash which belongs to number. */
    private final static String STAT_UNCATCH_NUM_KEY = "mema";

    /** The stats key for java exception */
    private final static String STAT_JAVA_EXCEPTION_KEY = "vlen";

    /** The stats key for native exception */
    private final static String STAT_NATIVE_EXCEPTION_KEY = "mem";

    /**
     * Counter of foreground sessions still open. It goes up on app create and on each return to
     * the foreground, and down on going to the background or on a recorded exit. A value still
     * above 0 at the next report means the last run ended without a recorded exit.
     */
    private final static String UNCATCH_CRASH_FLAG = "uncatch_crash_flag";

    private final static String NATIVE_CATCH_CRASH_FLAG = "native_catch_crash_flag";

    private final static String JAVA_CATCH_CRASH_FLAG = "java_catch_crash_flag";

    private static final String TAG = "UncatchCrashReporter";

    private static Activity sCurrentStartedActivity;
    private static boolean sFirstActivityComed;
    /**
     * Starts true, so exit and exception messages sent before MSG_ON_APP_CREATE neither decrease
     * the counter nor count the exception.
     */
    private static boolean sHasStatExit = true;

    private static ShutdownBroadcastReceiver sShutdownBroadcastReceiver;

    /** Uncatch crash info report interface. */
    public interface IReporter {

        /** Add the stats to the reporter */
        public void addStats(Map<String, String> stats);
    }

    /**
     * The handler for uncatch crash reporter. 1. Call it when the application onCreated. You must send a Application
     * object. 2. Call it when catched java exception. You can send a null object. 3. Call it when need report. You must
     * send a IReporter object.
     *
     * @param msgCode
     *            message type
     * @param msg
     *            message payload
     * @return not null if handle it.
     */
    public static Object handleMessage(int msgCode, Object msg) {
        // Returns null when the payload has the wrong type for create or report; returns true
        // otherwise, including for unknown codes.
        if (msgCode == MSG_ON_APP_CREATE) {
            if (msg instanceof Application) {
                // Reset the from begin.
                sHasStatExit = false;
                sCurrentStartedActivity = null;
                sFirstActivityComed = false;
                // Default report uncatch crash flag.
                increaseNum();
                // App is create.
                Application app = (Application) msg;
                Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // The first started activity was already counted by increaseNum at app
                        // create. Only a return from the background counts again. Example: create
                        // gives 1, the first start keeps 1, the last stop gives 0, and a later
                        // start gives 1.
                        if (sFirstActivityComed && (sCurrentStartedActivity == null && !sHasStatExit)) {
                            increaseNum();
                        }
                        sCurrentStartedActivity = activity;
                        sFirstActivityComed = true;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Only the activity started last decreases the counter. When A opens B, B
                        // starts before A stops, so A's stop is ignored and the app stays counted
                        // as foreground.
                        if (sCurrentStartedActivity == activity) {
                            if (!sHasStatExit) {
                                decreaseNum();
                            }
                            sCurrentStartedActivity = null;
                        }
                    }
                };
                app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                // The shutdown receiver is registered once per process, whatever the number of
                // app-create messages.
                if (sShutdownBroadcastReceiver == null) {
                    sShutdownBroadcastReceiver = new ShutdownBroadcastReceiver();
                    IntentFilter filter = new IntentFilter(ShutdownBroadcastReceiver.ACTION_SHUTDOWN);
                    app.registerReceiver(sShutdownBroadcastReceiver, filter);
                }
            } else {
                return null;
            }
        } else if (msgCode == MSG_ON_JAVA_EXCEPTION) {
            // handleExit returns true only on the first exit after create. Later exceptions, user
            // exit or shutdown in the same run are not counted and do not decrease the counter
            // again.
            if (handleExit()) {
                int count = CommonPref.instance().getInt(JAVA_CATCH_CRASH_FLAG);
                // A missing or negative stored value restarts the count at 1.
                if (count > 0) {
                    count += 1;
                } else {
                    count = 1;
                }
                CommonPref.instance().putInt(JAVA_CATCH_CRASH_FLAG, count);
            }
        } else if (msgCode == MSG_ON_NATIVE_EXCEPTION) {
            if (handleExit()) {
                int count = CommonPref.instance().getInt(NATIVE_CATCH_CRASH_FLAG);
                if (count > 0) {
                    count += 1;
                } else {
                    count = 1;
                }
                CommonPref.instance().putInt(NATIVE_CATCH_CRASH_FLAG, count);
            }
        } else if (msgCode == MSG_ON_EXIT_BY_USER) {
            handleExit();
        } else if (msgCode == MSG_ON_SHUT_DOWN) {
            handleExit();
        } else if (msgCode == MSG_REPORT) {
            if (msg instanceof IReporter) {
                // Report it.
                // 1. handle the uncatch crash. less than 1 means there is not uncatch crash.
                int uncatchCrashCount = CommonPref.instance().getInt(UNCATCH_CRASH_FLAG);
                // A value below 1 means the last run recorded its exit.
                if (uncatchCrashCount < 1) {
                    // There is not uncatch crash last time.
                    uncatchCrashCount = 0;
                } else {
                    // This run's own create already added 1. Remove it when an activity is started
                    // now or the app never came to the foreground. Example: the last run crashed
                    // in the foreground and left 1, this create makes 2, and a report made in the
                    // foreground gives 1, so "skey" is "1".
                    if (sCurrentStartedActivity != null || !sFirstActivityComed) {
                        // 1. There is not uncatch crash last time, if there is at least one started activity.
                        // 2. Or never comed into the first activity, this means the app is totally background running.
                        uncatchCrashCount -= 1;
                    }
                }

                // 2. handle the native exception.
                int nativeExceptionCount = CommonPref.instance().getInt(NATIVE_CATCH_CRASH_FLAG);
                // 3. handle the java exception.
                int javaExceptionCount = CommonPref.instance().getInt(JAVA_CATCH_CRASH_FLAG);

                if (nativeExceptionCount < 0) {
                    nativeExceptionCount = 0;
                }
                if (javaExceptionCount < 0) {
                    javaExceptionCount = 0;
                }

                Map<String, String> keyValues = new HashMap<String, String>();
                keyValues.put(STAT_UNCATCH_KEY, (uncatchCrashCount > 0) ? "1" : "0");
                keyValues.put(STAT_UNCATCH_NUM_KEY, String.valueOf(uncatchCrashCount));
                keyValues.put(STAT_JAVA_EXCEPTION_KEY, String.valueOf(javaExceptionCount));
                keyValues.put(STAT_NATIVE_EXCEPTION_KEY, String.valueOf(nativeExceptionCount));

                // Exception counters are cleared once read, so each exception is reported only
                // once.
                CommonPref.instance().putInt(NATIVE_CATCH_CRASH_FLAG, 0);

                CommonPref.instance().putInt(JAVA_CATCH_CRASH_FLAG, 0);

                // Set the flag to 1 if there is a started activity now, or if no activity has
                // started yet and this run has not exited, as the first start will not count again.
                int exitFlag = (sCurrentStartedActivity != null || (!sFirstActivityComed && !sHasStatExit)) ? 1 : 0;
                // Overwrites the stored counter so that it holds only the current session: 1 if an
                // activity is started now or the first start is still to come, else 0.
                CommonPref.instance().putInt(UNCATCH_CRASH_FLAG, exitFlag);


                ((IReporter) msg).addStats(keyValues);
            } else {
                return null;
            }
        }
        return true;
    }

    /**
     * Marks this run as exited and closes its session. Returns true only for the first exit since
     * the last app create.
     */
    private static boolean handleExit() {
        if (!sHasStatExit) {
            sHasStatExit = true;
            decreaseNum();
            return true;
        }
        return false;
    }

    private static void increaseNum() {
        int count = CommonPref.instance().getInt(UNCATCH_CRASH_FLAG);
        if (count > 0) {
            count += 1;
        } else {
            count = 1;
        }
        CommonPref.instance().putInt(UNCATCH_CRASH_FLAG, count);
    }

    private static void decreaseNum() {
        int count = CommonPref.instance().getInt(UNCATCH_CRASH_FLAG);
        // Never stores a value below 0.
        if (count <= 0) {
            count = 0;
        } else {
            count -= 1;
        }
        CommonPref.instance().putInt(UNCATCH_CRASH_FLAG, count);
    }

    private static class ShutdownBroadcastReceiver extends BroadcastReceiver {

        private static final String TAG = "ShutdownBroadcastReceiver";
        public static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // MSG_ON_SHUT_DOWN is private, so this receiver is the only sender of it.
            if (action.equals(ACTION_SHUTDOWN)) {
                MLog.info(TAG, "Shut down this system, ShutdownBroadcastReceiver onReceive()");
                UncatchCrashReporter.handleMessage(MSG_ON_SHUT_DOWN, null);
            }
        }

    }
}
