/*
 * Contract for adding and removing alert events, clearing them all, and switching or querying
 * whether alerts are reported.
 */
package com.vi.basesdk.core.alertmonitor;

public interface IAlertEventManager {

    public void addAlertEvent(AlertEvent alertEvent);
    public void removeAlertEvent(AlertEvent alertEvent);
    public void cleanAllAlertEvent();
    public boolean shouldReportAlert();

    /** 是否上报变更接口 */
    public void enableReport(boolean enable);

    public void queryReportEnable();
}
