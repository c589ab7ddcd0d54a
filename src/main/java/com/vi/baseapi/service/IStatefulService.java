/*
 * Base service that records its lifecycle in status, which is STATUS_NONE (0) at first,
 * STATUS_STARTED (1) after start and STATUS_STOPED (2) after stop. Subclasses that override start
 * or stop must call super to keep the status current.
 */
package com.vi.baseapi.service;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public abstract class IStatefulService implements IService {


    public static final int STATUS_NONE = 0;
    public static final int STATUS_STARTED = STATUS_NONE + 1;
    public static final int STATUS_STOPED = STATUS_STARTED + 1;
    private static final String TAG = "IStatefulService";
    int status = STATUS_NONE;

    @CallSuper
    public synchronized void startIfIdle() {
        int status = getStatus();
        // Only a never-started service goes on to start. A stopped one (2) also lands here and is
        // only logged, so startIfIdle never restarts it.
        if (status != STATUS_NONE) {
            MLog.info(TAG, "unknow status:" + status);
        } else {
            Context context = BasicConfig.getInstance().getAppContext();
            start(context);
        }

    }

    public int getStatus() {
        return status;
    }

    @CallSuper
    @Override
    public void start(Context context) {
        status = STATUS_STARTED;
    }

    @CallSuper
    @Override
    public void stop() {
        status = STATUS_STOPED;
    }

}
