package com.vi.minivideo.main.camera.edit.helper;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.vi.minivideo.main.camera.edit.model.EffectSession;

/**
 * Refuses new effects while the system reports low memory: ActivityManager's lowMemory flag, or a
 * running-low trim since the editor registered or the effect panel was last shown. The applied
 * effects themselves need no bookkeeping here.
 */
public class EffectMemCheckHelper {

    private static volatile boolean trimmedLow;

    private static ComponentCallbacks2 memCallbacks;

    private final Context context;

    public EffectMemCheckHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Watches the memory trims of the app from the editor's start. */
    public static void register(Context context) {
        trimmedLow = false;
        if (memCallbacks != null) {
            return;
        }
        memCallbacks = new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level >= TRIM_MEMORY_RUNNING_LOW) {
                    trimmedLow = true;
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                trimmedLow = true;
            }
        };
        context.getApplicationContext().registerComponentCallbacks(memCallbacks);
    }

    public boolean hasEnoughMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return !trimmedLow && !info.lowMemory;
    }

    public void markEffectStart() {
    }

    public void addEffect(EffectSession session) {
    }

    public void removeEffect(EffectSession session) {
    }

    /** The panel shows again: earlier trims no longer count. */
    public void onShow() {
        trimmedLow = false;
    }

    public void onHide() {
    }
}
