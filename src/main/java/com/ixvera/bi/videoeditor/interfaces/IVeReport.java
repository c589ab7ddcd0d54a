/*
 * Contract for reporting editor events with a function name, optional name and code, and a
 * description, plus logging exceptions.
 */
package com.ixvera.bi.videoeditor.interfaces;

import androidx.annotation.NonNull;

public interface IVeReport {
    void onReportEvent(String function, String desc);

    void onReportEvent(String function, String biName, String desc);

    void onReportEvent(String function, String biName, int type, String desc);

    void logException(@NonNull Throwable t);
}
