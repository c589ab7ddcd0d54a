/*
 * Records named events as timestamped strings during a timed run, on top of the begin/end timing
 * of DurationStatisticDataModel. begin clears the subclass's event map and starts timing with a
 * one-minute timeout after which the run stops; addEvent only records while running, end stops the
 * run and sends the model to its container, and cancel stops without sending.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;
import android.util.Log;
import android.util.LogPrinter;

import com.yy.mobile.util.LoggingStopWatch;
import com.yy.mobile.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 增加超时机制的日志格式。
 */

public abstract class BaseEventStatisticDataModel extends DurationStatisticDataModel{

    public static final long DEFAULT_TIME_OUT_MILLIS = TimeUtils.MINUTES.toMillis(1);

    /**
     * Static, so every instance's begin replaces the same shared stopwatch.
     */
    public static LoggingStopWatch stopWatch;

    /**
     * @param eventName 事件名
     */
    public void addEvent(String eventName) {
        addEvent(eventName, null);
    }

    public void begin() {
        stopWatch = new LoggingStopWatch("VideoTime");
        stopWatch.setPrinter(new LogPrinter(Log.DEBUG, "TimeCount"));
        stopWatch.start();
        // ignoreEnd true means that once the minute passes the run is marked stopped, and a later
        // end() then sends nothing.
        begin(DEFAULT_TIME_OUT_MILLIS, true);
    }

    /**
     * 将数据放入到缓存数据中。若事件没有在运行，则忽略。
     */
    public void end() {
        if(!isRunning()){
            return;
        }
        onEventEnd();
        sendToContainer();
    }

    /**
     * 事件值
     * @return "elapsedRealtime"_"flag"
     */
    public String getValue(String flag){
        String value = String.valueOf(SystemClock.elapsedRealtime());
        if(flag != null && flag.length() > 0) {
            value = value + "_" + flag;
        }
        return value;
    }

    /**
     * @param eventName 事件名
     * @param flag 可空
     */
    public void addEvent(String eventName, String flag) {
        if (getEventMap() != null && isRunning()) {
            String value = getValue(flag);
            // Repeated names append to the same list, so one event may hold several timestamps in
            // call order.
            List<String> list = getEventMap().get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                list.add(value);
                getEventMap().put(eventName, list);
            } else {
                list.add(value);
            }
        }
    }

    public abstract Map<String,List<String>> getEventMap();

    /**
     * @param timeoutMillis 超时时间
     * @param ignoreEnd 超时后是否停止计数
     */
    public void begin(long timeoutMillis,boolean ignoreEnd) {
        // A null map from the subclass is tolerated: timing still starts, and addEvent then
        // records nothing.
        if(getEventMap() != null){
            getEventMap().clear();
        }

        onEventBegin(timeoutMillis,ignoreEnd);
    }

    /**
     * 停止计算
     */
    public void cancel(){
        onEventEnd();
    }
}
