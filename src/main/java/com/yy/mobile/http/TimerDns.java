/*
 * Resolves host names through the system resolver on a background task and stops waiting after a
 * fixed time, reporting any failure as UnknownHostException.
 */
package com.yy.mobile.http;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

import logging.Logger;

public class TimerDns implements Dns{

    private long timeout;

    /**
     * @param i ms
     */
    public TimerDns(int i) {
        // Milliseconds; for example, 3000 makes lookup wait at most three seconds.
        this.timeout = i;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            FutureTask<List<InetAddress>> futureTask = new FutureTask<>(() -> {
                return Dns.SYSTEM.lookup(hostname);
            });

            YYTaskExecutor.execute(futureTask, 0L, 5);

            // On timeout the task is not cancelled, so the system lookup may keep running; a
            // timeout of 0 fails at once unless the task has already finished.
            return futureTask.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Timeouts, interruption and lookup errors all end up here.
            Logger.errorWithThrowable("TimerDns", "System DNS Exception: ", e);
            throw new UnknownHostException(hostname);
        }
    }
}
