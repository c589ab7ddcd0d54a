/*
 * Base for statistic containers: holds a Gson builder that serializes only @Expose fields without
 * HTML escaping and a copy-on-write model list, while every interface method is a no-op and
 * getAsJson returns null, so subclasses override the ones they need.
 */
package com.yy.mobile.statistic;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据统计收集，使用yymobile2的配置
 *
 */

public class BaseStatisticDataContainer implements StatisticDataContainerInterface {
    protected GsonBuilder mGsonBuilder;

    protected List<StatisticDataModelBase> dataList;

    public BaseStatisticDataContainer() {
        mGsonBuilder = new GsonBuilder();
        mGsonBuilder.excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping();
        // Copy-on-write lets iteration run over a snapshot while models are added or removed.
        dataList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void addData(StatisticDataModelBase data) {

    }

    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty reportProperty) {
        return null;
    }

    @Override
    public void onReportFail(Object reportContext) {

    }

    @Override
    public void onReportSuc(Object reportContext) {

    }

    @Override
    public void submitRequest(Object reportContext, String url, String content) {

    }

    @Override
    public void clear() {

    }
}
