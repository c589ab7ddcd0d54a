package com.yy.mobile.statistic;

/**
 * What every statistics report carries about its sender.
 */
public abstract class AbstractReportProperty {
    public abstract long getUid();
}
