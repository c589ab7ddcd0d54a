package com.yy.mobile.statistic;

/**
 * One statistics record; its non-transient fields are reported as json under its action name.
 */
public abstract class StatisticDataModelBase implements Cloneable {
    /** Claimed by a report that has not finished yet. */
    public transient boolean isReporting;
    /** The report that claimed it. */
    public transient Object reportContext;

    protected abstract String getActionName();

    protected void reset() {
        isReporting = false;
        reportContext = null;
    }

    /** A copy of the record, to hand over while this one goes on being filled. */
    @Override
    public StatisticDataModelBase clone() throws CloneNotSupportedException {
        return (StatisticDataModelBase) super.clone();
    }

    /** Hands the record to the statistics container, to go out with its next report. */
    protected void sendToContainer() {
        StatisticDataContainer.instance().addData(this);
    }
}
