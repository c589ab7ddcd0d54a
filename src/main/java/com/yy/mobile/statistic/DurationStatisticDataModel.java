/*
 * Times one run of an event with elapsedRealtime: onEventBegin resets state, records the start and
 * optionally schedules a timeout, and onEventEnd returns the elapsed milliseconds and resets. Only
 * one run is tracked per instance, so beginning again discards the previous one. The timeout
 * runnable goes to the shared ScheduledTask and reset removes it, so a run that has ended does not
 * time out later.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

/**
 * 耗时统计
 *
 */

public abstract class DurationStatisticDataModel extends StatisticDataModelBase {

    private boolean isRunning;

    private long beginTime;
    private long timeoutMillis;

    private boolean ignoreEnd;

    private final ScheduledTask mTimeoutCheckTask = ScheduledTask.getInstance();
    private Runnable mTimeoutCommand = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    /**
     * 事件开始：记录开始时间。
     */
    protected final long onEventBegin() {
        return onEventBegin(0,false);
    }

    /**
     * 事件结束：将记录结束时间与停止计数
     * @return 耗时,单位毫秒
     */
    protected final long onEventEnd() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d", getActionName(), isRunning(), beginTime, getTime());
        }

        if (isRunning()) {
            long duration = getTimeSinceBegin();
            reset();
            return duration;
        }
        return 0;
    }

    /**
     * Called from the scheduled runnable, which ignores the return value. With ignoreEnd it marks
     * the run stopped, so a later onEventEnd returns 0, while beginTime and the timeout fields
     * keep their values until the next reset.
     */
    protected long onTimeout() {
        if(isRunning()) {
            if(ignoreEnd) {
                isRunning = false;
            }
            return timeoutMillis;
        }
        return 0;
    }

    @Override
    protected void reset() {
        super.reset();
        removeTimeout();
        isRunning = false;
        ignoreEnd = false;
        beginTime = 0;
        timeoutMillis = 0;
    }

    @Override
    protected abstract String getActionName();

    /**
     * @return 到当前时刻，耗时, 单位毫秒。 若未在计数，则返回0
     */
    public long getTimeSinceBegin() {
        // e.g. begun at 1000 and read at 4500 gives 3500; 0 once stopped.
        return isRunning() ? (getTime() - beginTime) : 0;
    }

    protected final long onEventBegin(long timeoutMillis, boolean ignoreEnd) {
        reset();
        beginTime = getTime();
        isRunning = true;
        // A timeout of 0 or less schedules nothing and leaves ignoreEnd false, so the run lasts
        // until it is ended.
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
            this.ignoreEnd = ignoreEnd;
            mTimeoutCheckTask.scheduledDelayed(mTimeoutCommand, timeoutMillis);
        }
        return beginTime;
    }

    /**
     * 事件结束：将记录结束时间与停止计数
     *
     * @return 耗时,单位毫秒
     */
    protected final long onEventEnd(long startTime) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d", getActionName(), isRunning, beginTime, getTime());
        }

        if (isRunning()) {
            long duration = isRunning ? (getTime() - startTime) : 0;
            reset();
            return duration;
        }
        return 0;
    }

    protected final void removeTimeout() {
        mTimeoutCheckTask.removeCallbacks(mTimeoutCommand);
    }

    public boolean isRunning() {
        return isRunning;
    }

    private long getTime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    protected void sendToContainer(){
        super.sendToContainer();
    }
}
