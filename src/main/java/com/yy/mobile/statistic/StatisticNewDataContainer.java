/*
 * Keeps statistic models in one flat list and builds a JSON body with the pending models under
 * "playload" plus fixed session and device fields, which submitRequest posts as an
 * application/json string. It follows the same in-flight protocol as StatisticDataContainer:
 * getAsJson tags unsent models with the reportContext, success removes them and failure makes them
 * sendable again, matched by reference. Its methods are not synchronized and depend on the
 * copy-on-write list from BaseStatisticDataContainer, so each loop walks a snapshot while other
 * calls change the list.
 */
package com.yy.mobile.statistic;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据统计收集，使用yymobile2的配置
 *
 */

public class StatisticNewDataContainer extends BaseStatisticDataContainer {

    private final static String TAG = "StatisticNewDataContainer";

    /* (non-Javadoc)
     * @see com.yy.mobile.statistic.StatisticDataContainer#addData(com.yy.mobile.statistic.StatisticDataModelBase)
     */
    @Override
    public void addData(StatisticDataModelBase data) {
        // Unlike StatisticDataContainer, a model without an action name is still queued.
        if (data == null) {
            return;
        }

        dataList.add(data);
    }

    /**
     * 将容器中尚未上报的对象转换为json数据
     *
     * @return 容器中待上报model的json，如果没有待上报的model则返回空
     */
    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty reportProperty) {
        if (reportContext == null || FP.empty(dataList)) {
            return null;
        }

        try {
            Gson gson = mGsonBuilder.create();
            JsonObject root = new JsonObject();
            List<StatisticDataModelBase> list = new ArrayList<>();
            //只上传没有在report中
            for (StatisticDataModelBase model : dataList ) {
                if (false == model.isReporting) {
                    model.reportContext = reportContext;
                    model.isReporting = true;
                    list.add(model);
                }
            }

            // e.g. two pending models give {"playload":[{...},{...}]}; with none pending the root
            // stays empty and null is returned.
            if (list.size() > 0) {
                root.add("playload", gson.toJsonTree(list));
            }

            if (gson.toJson(root).equals("{}")) {
                return null;
            }

            // Metadata comes after the emptiness check; time is wall-clock milliseconds at build
            // time, unlike the elapsedRealtime values used as report contexts.
            root.addProperty("ns", "mobperf");
            root.addProperty("platform", "android");
            root.addProperty("yyplatform", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString());
            String s = GuidFactory.getInstance().getGuid();
            root.addProperty("sid", s);
            root.addProperty("sysversion", "Android" + Build.VERSION.RELEASE);
            root.addProperty("time", System.currentTimeMillis());

            root.addProperty("device", Build.MANUFACTURER + "_" + Build.MODEL);

            return gson.toJson(root);
        } catch (Exception ex) {
            MLog.error(TAG, ex);
            return null;
        }
    }

    @Override
    public void onReportFail(Object reportContext) {
        for (StatisticDataModelBase model : dataList) {
            if (model.reportContext == reportContext) {
                model.isReporting = false;
            }
        }

    }

    @Override
    public void onReportSuc(Object reportContext) {
        // Removing inside the loop works because the copy-on-write iterator walks the snapshot
        // taken when the loop began.
        for (StatisticDataModelBase model : dataList) {
            if (model.reportContext == reportContext) {
                dataList.remove(model);
            }
        }

    }

    @Override
    public void submitRequest(final Object reportContext, final String url, final String content) {
        // Left empty: the payload goes as the raw request body set below, not as form parameters.
        DefaultRequestParam requestParam = new DefaultRequestParam();

        StringPostRequest request = new StringPostRequest<String>(url, requestParam,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "jdoe postData succeed! " + response);
                        }
                        onReportSuc(reportContext);
                    }
                }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "jdoe reportByHttp : onErrorResponse", error.toString());
                }
                onReportFail(reportContext);
            }
        });
        // The body is the JSON text exactly as getAsJson produced it.
        request.setContentType("application/json");
        request.setString(content);

        //todo 修改超时时间，注意如果修改需要检测是否可以修改
        DefaultRetryPolicy context = new DefaultRetryPolicy(5000, 1, 0.0F);

        request.setRetryPolicy(context);
        // The reply listeners call onReportSuc or onReportFail with the captured reportContext.
        RequestManager.instance().submitRequest(request);
    }

    @Override
    public void clear() {
        dataList.clear();
    }


}
