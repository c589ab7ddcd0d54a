/*
 * Process-wide singleton that groups queued statistic models by action name, turns unsent ones
 * into one JSON report, posts it and settles the models on the reply. A model moves from queued to
 * in flight when getAsJson tags it with a reportContext, then is either removed by onReportSuc or
 * made sendable again by onReportFail. Models are matched to a report by reference identity of
 * reportContext, so the same object given to getAsJson must reach the reply handlers. addData,
 * getAsJson and both reply handlers are synchronized on the instance.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据统计收集，使用yymobile2的配置
 *
 */

public class StatisticDataContainer implements StatisticDataContainerInterface {

    private final static String TAG = "StatisticDataContainer";

    /**
     * Created lazily under the class lock by instance().
     */
    private static StatisticDataContainer mInstance;

    private final GsonBuilder mGsonBuilder = new GsonBuilder();
    /**
     * Action name to the models queued under it, in arrival order.
     */
    private Map<String, List<StatisticDataModelBase>> dataMap;

    private StatisticDataContainer() {
        mGsonBuilder.excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping();
        dataMap = new ConcurrentHashMap<>();
    }


    public static synchronized StatisticDataContainer instance() {
        if (mInstance == null) {
            mInstance = new StatisticDataContainer();
        }

        return mInstance;
    }

    /* (non-Javadoc)
     * @see com.yy.mobile.statistic.StatisticDataContainer#addData(com.yy.mobile.statistic.StatisticDataModelBase)
     */
    @Override
    public synchronized void addData(StatisticDataModelBase data) {
        // Models without an action name are dropped since it is the grouping key.
        if (data == null || data.getActionName() == null) {
            return;
        }

        String actionName = data.getActionName();
        if (!dataMap.containsKey(actionName)) {
            dataMap.put(actionName, new ArrayList<StatisticDataModelBase>());
        }

        if (dataMap.get(actionName) == null) {
            dataMap.put(actionName, new ArrayList<StatisticDataModelBase>());
        }

        dataMap.get(actionName).add(data);
    }

    /**
     * 将容器中尚未上报的对象转换为json数据
     *
     * @return 容器中待上报model的json，如果没有待上报的model则返回空
     */
    @Override
    public synchronized String getAsJson(Object reportContext, AbstractReportProperty reportProperty) {
        // A null reportContext returns before any model is tagged, so nothing goes in flight.
        if (reportContext == null || FP.empty(dataMap)) {
            return null;
        }

        try {
            Gson gson = mGsonBuilder.create();
            JsonObject root = new JsonObject();

            // Builds one JSON array per action, e.g. three pending models under "a" and one
            // in-flight model under "b" give {"a":[...]} only.
            for (Map.Entry<String, List<StatisticDataModelBase>> entry : dataMap.entrySet()) {
                List<StatisticDataModelBase> list = new ArrayList<>();

                //只上传没有在report中
                for (StatisticDataModelBase model : entry.getValue()) {
                    if (false == model.isReporting) {
                        model.reportContext = reportContext;
                        model.isReporting = true;
                        list.add(model);
                    }
                }

                if (list.size() > 0) {
                    root.add(entry.getKey(), gson.toJsonTree(list));
                }
            }

            // When every model is already in flight the root is empty and null is returned; the
            // onReportFail that postData then calls finds no model with the new context and
            // changes nothing.
            if (gson.toJson(root).equals("{}")) {
                return null;
            }

            // Device and app fields are added after the emptiness check so they never make an
            // empty report look non-empty.
            root.addProperty("app_ver", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            root.addProperty("platform", "android");
            root.addProperty("os_ver", "Android" + Build.VERSION.RELEASE);
            root.addProperty("hardware", Build.MANUFACTURER + "_" + Build.MODEL);
            root.addProperty("network", NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()));
            // Without a report property the report is still built, just without uid.
            if (reportProperty != null) {
                root.addProperty("uid", reportProperty.getUid());
            } else {
                MLog.error(TAG, "statistic get json data error! can not get uid!");
            }

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, gson.toJson(root));
            }
            return gson.toJson(root);
        } catch (Exception ex) {
            MLog.error(TAG, ex);
            return null;
        }
    }

    @Override
    public synchronized void onReportFail(Object reportContext) {
        for (Map.Entry<String, List<StatisticDataModelBase>> entry : dataMap.entrySet()) {
            List<StatisticDataModelBase> list = entry.getValue();
            for (StatisticDataModelBase model : list) {
                if (model.reportContext == reportContext) {
                    model.isReporting = false;
                }
            }
        }
    }

    @Override
    public synchronized void onReportSuc(Object reportContext) {
        for (Map.Entry<String, List<StatisticDataModelBase>> entry : dataMap.entrySet()) {
            List<StatisticDataModelBase> list = entry.getValue();
            // Removing through the iterator keeps the ArrayList walk valid while dropping each
            // model of the successful report.
            Iterator<StatisticDataModelBase> iterator = list.iterator();
            while (iterator.hasNext()) {
                StatisticDataModelBase model = iterator.next();
                if (model.reportContext == reportContext) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void submitRequest(final Object reportContext, final String url, final String content) {
        DefaultRequestParam requestParam = new DefaultRequestParam();
        // The whole JSON travels as one multipart field, yy_mobile_stat.
        requestParam.put("yy_mobile_stat", content);

        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "postData, yy_mobile_stat : " + content);
        }

        // The reply handlers are synchronized, so settling a report waits for any getAsJson in
        // progress.
        RequestManager.instance().submitMultipartPostRequest(url, requestParam,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "postData succeed! " + response);
                        }
                        onReportSuc(reportContext);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.error(TAG, "postData failed! " + error.toString());
                        onReportFail(reportContext);
                    }
                });
    }

    @Override
    public void clear() {
        dataMap.clear();
    }
}
