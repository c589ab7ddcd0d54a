/*
 * Singleton that holds one instance of each registered statistic model class and runs periodic
 * reporting. Containers are grouped by period tag and URL; the first container added for a tag
 * creates a runnable that on every run builds a fresh reportContext, posts data for all containers
 * under that tag, and schedules itself again with the tag as the delay. start and stop schedule or
 * remove that runnable, and setReportProperty supplies the uid used when containers build JSON.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计收集，使用yymobile2的配置
 *
 */

public class StatisticService {
    private final static String TAG = "StatisticService";

    private static StatisticService mInstance;

    /**
     * Model class to its single instance, filled by register and read by get.
     */
    private Map<Class<? extends StatisticDataModelBase>, StatisticDataModelBase> map;
    /**
     * Period tag to a map of URL to container; a second container for the same tag and URL
     * replaces the first.
     */
    private Map<Long, Map<String, StatisticDataContainerInterface>> taskMap;

    public final static long MINS_5 = 5;
    public final static long MINS_1 = 1;

    private ScheduledTask reportTask;
    private Map<Long, Runnable> reportCommandMap;

    private AbstractReportProperty reportProperty;

    private StatisticService() {
        map = new HashMap<>();
        init();
    }


    public static synchronized StatisticService instance() {
        if (mInstance == null) {
            mInstance = new StatisticService();
        }

        return mInstance;
    }

    /**
     * 数据post
     *
     * @param reportContext 统计数据上报上下文
     * @param i  上报周期
     */
    private void postData(Object reportContext, long i) {
        if (reportContext == null) {
            return;
        }

        if (taskMap == null || taskMap.isEmpty()) {
            return;
        }

        if (!taskMap.containsKey(i)) {
            return;
        }

        // Every container in this round gets the same reportContext, so its reply handlers settle
        // exactly the models tagged now.
        Map<String, StatisticDataContainerInterface> tempMap = taskMap.get(i);
        for (Map.Entry<String, StatisticDataContainerInterface> entry : tempMap.entrySet()) {
            String url = entry.getKey();
            StatisticDataContainerInterface container = entry.getValue();

            String content = container.getAsJson(reportContext, reportProperty);             //获取需要上报的数据
            if (!FP.empty(url) && !FP.empty(content)) {
                container.submitRequest(reportContext, url, content);                        //提交上报
            } else {
                // Releases any models getAsJson tagged before returning nothing; a missing URL
                // likewise puts them back in the queue.
                container.onReportFail(reportContext);                                       //无可上报数据，更新状态
            }
        }


    }

    /**
     * 增加统计数据上报通道，上报器按上报周期定时上报
     *
     * @param tag      上报周期
     * @param httpUrl  服务器地址
     * @param container 上报器
     */
    public void addReportContainer(final long tag, String httpUrl, StatisticDataContainerInterface container) {
        if (taskMap == null) {
            taskMap = new HashMap<>();
        }

        // A container added to a tag that already runs is picked up on the next run, since
        // postData reads taskMap each time.
        if (!taskMap.containsKey(tag)) {
            Map<String, StatisticDataContainerInterface> map = new HashMap<>();
            taskMap.put(tag, map);
        }

        taskMap.get(tag).put(httpUrl, container);

        if (reportCommandMap == null) {
            reportCommandMap = new HashMap<>();

        }
        if (!reportCommandMap.containsKey(tag)) {
            reportCommandMap.put(tag, new Runnable() {
                @Override
                public void run() {
                    // A new context per run, so the models tagged in this round are told apart
                    // from earlier rounds still awaiting replies.
                    Long reportContext = SystemClock.elapsedRealtime();
                    postData(reportContext, tag);            //对应周期的上报数据
                    // The next run is scheduled only after postData returns, so the period counts
                    // from the end of each round's posting calls.
                    reportTask.scheduledDelayed(this, tag);
                }
            });

            // Only the first container for a tag starts the schedule; later ones reuse it.
            start(tag);

        }
    }

    public void init() {
        // Replaces the model map, so calling init after register drops every registered model.
        map = new HashMap<>();
        reportTask = ScheduledTask.getInstance();
    }

    public void register(Class<? extends StatisticDataModelBase>... cls) {
        if (cls == null) {
            return;
        }

        // Each class needs a no-arg constructor reachable by newInstance; a failing class is
        // logged and skipped, and registering a class again replaces its instance.
        for (Class tmp : cls) {
            try {
                StatisticDataModelBase model = (StatisticDataModelBase) tmp.newInstance();
                map.put(tmp, model);
            } catch (Exception e) {
                MLog.error(TAG, "register  " + e.toString());
            }
        }
    }


    public void start(long tag) {
        if (reportCommandMap != null && reportCommandMap.containsKey(tag)) {
            reportTask.scheduledDelayed(reportCommandMap.get(tag), tag);

        }
    }

    public void stop(long tag) {
        if (reportCommandMap != null && reportCommandMap.containsKey(tag)) {
            reportTask.removeCallbacks(reportCommandMap.get(tag));
        }
    }

    private void onPostFail(Object reportContext) {
        if (reportContext == null) {
            return;
        }

        StatisticDataContainer.instance().onReportFail(reportContext);
    }

    private void onPostSuc(Object reportContext) {
        if (reportContext == null) {
            return;
        }

        StatisticDataContainer.instance().onReportSuc(reportContext);
    }

    public <T extends StatisticDataModelBase> T get(Class<T> cls) {
        // Returns null for a class that was never registered.
        return (T) map.get(cls);
    }

    public void setReportProperty(AbstractReportProperty reportProperty) {
        this.reportProperty = reportProperty;
    }
}
