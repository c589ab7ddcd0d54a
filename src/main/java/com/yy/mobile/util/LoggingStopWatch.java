package com.yy.mobile.util;

import android.os.SystemClock;
import android.util.Printer;

/**
 * A stopwatch that writes its events, under its tag, to a printer.
 */
public class LoggingStopWatch {
    private final String mTag;
    private Printer mPrinter;
    private long mStartTime;

    public LoggingStopWatch(String tag) {
        mTag = tag;
    }

    public void setPrinter(Printer printer) {
        mPrinter = printer;
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
        if (mPrinter != null) {
            mPrinter.println(mTag + " start at " + mStartTime);
        }
    }
}
