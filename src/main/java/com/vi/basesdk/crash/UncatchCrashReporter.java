/*
 * Keeps persisted counters for crash statistics and hands them to a reporter. The counters are the
 * uncatch flag, which stays raised for a run that was left open while in the foreground, and
 * counts of caught Java and native crashes. Event 1 opens a run by raising the flag and watching
 * activity starts and stops, which lower the flag while the app is in the background and raise it
 * again on return. Events 2 to 5 close the open run through tryMarkReady, and only the first of
 * them in a run has any effect. Event 6 reads the three counters, passes them to an IReporter and
 * resets them. All state here is static and the counters live in CommonPref2, so a run's leftover
 * value is still there on the next launch.
 */
package com.vi.basesdk.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.vi.basesdk.pref.CommonPref2;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 未捕获崩溃数据上报
 */
public class UncatchCrashReporter {

    /**
     * The activity started most recently and not yet stopped; it is null before any start and
     * while the app is in the background.
     */
    private static Activity foregroundActivity;
    /**
     * True while no run is open. It starts true, so close events that come before event 1 change
     * nothing; event 1 sets it false and the first successful tryMarkReady sets it back.
     */
    private static boolean ready = true;
    /**
     * Set by the first activity start after event 1. Together with a null foregroundActivity it
     * means the app has gone to the background.
     */
    private static boolean started;

    /**
     * Lowers the persisted flag by one and stops at 0, so a stored 0 or a negative value is
     * written back as 0.
     */
    private static void decrementUncatchFlag() {
        int flag = CommonPref2.getInstance().getInt("uncatch_crash_flag");
        if (flag > 0) {
            flag -= 1;
        } else {
            flag = 0;
        }
        CommonPref2.getInstance().putInt("uncatch_crash_flag", flag);
    }

    /**
     * Receives the map of counters built by event 6.
     */
    public interface IReporter {
        void addStats(Map<String, String> stats);
    }

    /**
     * Picks the action by event number and returns true. It returns null when event 1 gets no
     * Application or event 6 gets no IReporter. Unknown event numbers do nothing and still return
     * true.
     */
    public static Object handleEvent(int event, Object value) {
        if (event == 1) {
            // 注册生命周期监听
            if (!(value instanceof Application)) {
                return null;
            }
            // Resetting these three fields opens a new run, so the close events below take effect
            // again.
            ready = false;
            foregroundActivity = null;
            started = false;
            // 本次运行先记为未捕获崩溃，正常结束时再减回
            incrementUncatchFlag();
            Application app = (Application) value;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }
                @Override
                public void onActivityStarted(Activity activity) {
                    // The first start after event 1 does not raise the flag, because event 1
                    // already did. Later, a start while no activity is in the foreground means a
                    // return from the background and raises it again, unless the run is already
                    // closed.
                    if (started && foregroundActivity == null && !ready) {
                        onAppForeground();
                    }
                    foregroundActivity = activity;
                    started = true;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Only the stop of the tracked activity counts. When switching screens the new
                    // activity starts before the old one stops, so the old one's stop no longer
                    // matches and leaves the flag alone.
                    if (foregroundActivity == activity) {
                        if (!ready) {
                            onAppStopped();
                        }
                        foregroundActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
            //监听关机
            if (shutdownReceiver == null) {
                // The receiver is kept in a static field and created only once, so repeated event
                // 1 calls do not register a second receiver.
                shutdownReceiver = new ShutdownReceiver();
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                app.registerReceiver(shutdownReceiver, intentFilter);
            }
        } else if (event == 2) {
            // Java崩溃已捕获
            if (tryMarkReady()) {
                // The crash is counted only when this call closed the run, so a second close event
                // in the same run adds nothing. A stored 0 or negative count restarts at 1.
                int crashCount = CommonPref2.getInstance().getInt("java_catch_crash_flag");
                if (crashCount > 0) {
                    crashCount += 1;
                } else {
                    crashCount = 1;
                }
                CommonPref2.getInstance().putInt("java_catch_crash_flag", crashCount);
            }
        } else if (event == 3) {
            // Native崩溃已捕获
            if (tryMarkReady()) {
                // Same rule as the Java counter, kept under its own key.
                int crashCount = CommonPref2.getInstance().getInt("native_catch_crash_flag");
                if (crashCount > 0) {
                    crashCount += 1;
                } else {
                    crashCount = 1;
                }
                CommonPref2.getInstance().putInt("native_catch_crash_flag", crashCount);
            }
        } else if (event == 4) {
            // Closes the open run without counting any crash.
            tryMarkReady();
        } else if (event == 5) {
            // 关机
            tryMarkReady();
        } else if (event == 6) {
            // 上报统计
            if (!(value instanceof IReporter)) {
                return null;
            }
            // A flag below 1 reports 0. Otherwise one is taken off when an activity is in the
            // foreground or none has started yet, which is the same test that tryMarkReady uses
            // before lowering the flag.
            int flag = CommonPref2.getInstance().getInt("uncatch_crash_flag");
            if (flag < 1) {
                flag = 0;
            } else if (!(foregroundActivity == null && started)) {
                flag -= 1;
            }
            int nativeCrash = CommonPref2.getInstance().getInt("native_catch_crash_flag");
            // A negative stored count is reported as 0; the Java count below gets the same
            // treatment.
            if (nativeCrash < 0) {
                nativeCrash = 0;
            }
            int javaCrash = CommonPref2.getInstance().getInt("java_catch_crash_flag");
            if (javaCrash < 0) {
                javaCrash = 0;
            }
            Map<String, String> map = new HashMap<>();
            // Example: a stored flag of 3 with an activity in the foreground reports mema as 2 and
            // skey as 1, and the flag is then stored as 1.
            map.put("skey", String.valueOf(flag > 0 ? 1 : 0));
            map.put("mema", String.valueOf(flag));
            map.put("vlen", String.valueOf(javaCrash));
            map.put("mem", String.valueOf(nativeCrash));
            // The counters restart at 0. The flag keeps 1 while the current run's own increment is
            // still held, so the next report can see it.
            CommonPref2.getInstance().putInt("native_catch_crash_flag", 0);
            CommonPref2.getInstance().putInt("java_catch_crash_flag", 0);
            CommonPref2.getInstance().putInt("uncatch_crash_flag", (foregroundActivity == null && started) ? 0 : 1);
            ((IReporter) value).addStats(map);
        }
        return true;
    }

    /**
     * Closes the open run: lowers the flag unless it was already lowered on stop, and returns true.
     * Later calls return false until event 1 runs again.
     */
    private static boolean tryMarkReady() {
        if (!ready) {
            ready = true;
            // Example: right after event 1 with no activity started, started is false, so the flag
            // raised by event 1 is lowered here. In the background it is not lowered again.
            if (foregroundActivity != null || !started) {
                decrementUncatchFlag();
            }
            return true;
        }
        return false;
    }

    /**
     * Raises the persisted flag by one; a stored 0 or negative value becomes 1.
     */
    private static void incrementUncatchFlag() {
        int flag = CommonPref2.getInstance().getInt("uncatch_crash_flag");
        if (flag > 0) {
            flag += 1;
        } else {
            flag = 1;
        }
        CommonPref2.getInstance().putInt("uncatch_crash_flag", flag);
    }

    /**
     * Called from the start callback when an open run comes back from the background.
     */
    static void onAppForeground() {
        incrementUncatchFlag();
    }

    /**
     * Called from the stop callback when the foreground activity of an open run stops.
     */
    static void onAppStopped() {
        decrementUncatchFlag();
    }

    /**
     * Set the first time event 1 runs and never cleared here, so the shutdown receiver is
     * registered at most once per process.
     */
    private static ShutdownReceiver shutdownReceiver;

    private static class ShutdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A shutdown closes the run through event 5, so the flag is not left raised for a run
            // that ended with the device.
            if (action.equals(Intent.ACTION_SHUTDOWN)) {
                MLog.info("ShutdownBroadcastReceiver", "Shut down this system, ShutdownBroadcastReceiver onReceive()");
                handleEvent(5, null);
            }
        }
    }
}
