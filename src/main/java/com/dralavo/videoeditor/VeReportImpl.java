/*
 * Forwards editor report events to the app's event reporter. Each overload wraps its arguments in
 * a LogInfo of matching shape and passes it to EventReportRequest.reportLog, while exceptions go
 * only to the local log under the tag "VeReportImpl".
 */
package com.dralavo.videoeditor;

import androidx.annotation.NonNull;

import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.bi.videoeditor.interfaces.IVeReport;

import logging.Logger;

class VeReportImpl implements IVeReport {


    @Override
    public void onReportEvent(String eventId, String event) {
        EventReportRequest.reportLog(new LogInfo(eventId, event));
    }


    @Override
    public void onReportEvent(String eventId, String event, String failInfo) {
        EventReportRequest.reportLog(new LogInfo(eventId, event, failInfo));
    }

    @Override
    public void onReportEvent(String eventId, String subCode, int value, String extInfo) {
        EventReportRequest.reportLog(new LogInfo(eventId, subCode, value, extInfo));
    }

    @Override
    public void logException(@NonNull Throwable e) {
        Logger.errorWithThrowable("VeReportImpl", "logException:", e);
    }
}
