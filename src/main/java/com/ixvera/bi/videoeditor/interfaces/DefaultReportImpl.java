/*
 * Reports editor events by writing them to the debug log under one fixed tag, with nothing sent
 * elsewhere; exceptions only print their stack trace.
 */
package com.ixvera.bi.videoeditor.interfaces;

import androidx.annotation.NonNull;

import logging.Logger;

public class DefaultReportImpl implements IVeReport {
    @Override
    public void onReportEvent(String function, String desc) {
        Logger.debug("DefaultReportImpl", "function=" + function + ", desc=" + desc);
    }

    @Override
    public void onReportEvent(String function, String biName, String desc) {
        Logger.debug("DefaultReportImpl", "function=" + function
                + ", biName=" + biName + ", desc=" + desc);
    }

    /**
     * The int type is logged under the label code, not type.
     */
    @Override
    public void onReportEvent(String function, String biName, int type, String desc) {
        Logger.debug("DefaultReportImpl", "function=" + function
                + ", biName=" + biName + ", code=" + type + ", desc=" + desc);
    }

    /**
     * Prints to standard error rather than through Logger.
     */
    @Override
    public void logException(@NonNull Throwable t) {
        t.printStackTrace();
    }
}
