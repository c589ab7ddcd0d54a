/*
 * A lazy-holder singleton that keeps named objects in one map, with every public method
 * synchronized on the instance.
 */
package com.vi.minivideo.main.camera.edit.globalres;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.yy.mobile.util.log.MLog;

public class GlobalResourceManager {
    /**
     * Null until reset() runs, so putResource and getResource need reset() first. Each reset drops
     * all earlier entries.
     */
    private ArrayMap<String, Object> resourceMap = null;

    private GlobalResourceManager() {
    }

    public static GlobalResourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void reset() {
        resourceMap = new ArrayMap<>();
    }

    public synchronized void flush() {
    }

    public synchronized void putResource(String key, Object object) {
        // Null or empty keys are ignored without logging.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        resourceMap.put(key, object);
        MLog.info("WebCMD", "Add Global Res: %s  ", key);
    }

    public synchronized Object getResource(String key) {
        return resourceMap.get(key);
    }

    private static final class InstanceHolder {
        private static final GlobalResourceManager INSTANCE = new GlobalResourceManager();
    }
}
