/*
 * Runnable that forwards its preset args to StatisticReporter.sendEvent; args must be set before
 * run is called.
 */
package com.vi.minivideo.data.statistic;

class StatisticEventTask implements Runnable {
    String[] args;

    @Override
    public void run() {
        StatisticReporter.sendEvent(args);
    }
}
