package com.yy.mobile.statistic;

/**
 * Holds statistics models until they are reported to a url.
 */
public interface StatisticDataContainerInterface {
    void addData(StatisticDataModelBase data);

    /** The models not yet being reported, claimed for reportContext, as json; null when none. */
    String getAsJson(Object reportContext, AbstractReportProperty reportProperty);

    void onReportFail(Object reportContext);

    void onReportSuc(Object reportContext);

    void submitRequest(Object reportContext, String url, String content);

    void clear();
}
