/*
 * Collects per-task timing records and error task names for one ticker and renders them as a text
 * table. Construction stamps the ticker's start time. dump walks the records in insertion order,
 * printing running tasks with live times and finished ones with stored values, then lists any
 * error names. Both collections are synchronized wrappers, and dump locks each one while
 * iterating, as such wrappers need.
 */
package com.vi.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 任务统计计时器
 */
public class TaskTicker {
    private static class TaskRecord {

        /**
         * Holds a wall-clock start while the task runs; dump treats small values as finished data.
         */
        long startTime;
        long costTime;
    }

    private final Map<String, TaskRecord> taskRecords = Collections.synchronizedMap(new LinkedHashMap<>());

    private final List<String> errorRecords = Collections.synchronizedList(new ArrayList<>());


    private final String tickerId;

    private long startTime;

    public TaskTicker() {
        this("");
    }

    public TaskTicker(String tickerId) {
        this.tickerId = tickerId;
        this.startTime = System.currentTimeMillis();
    }

    private boolean isStarted() {
        return startTime > 0;
    }

    public String getTickerId() {
        return tickerId;
    }

    public String dump() {
        if (!isStarted()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();

        sb.append("Ticker[").append(getTickerId()).append("] :\n");
        sb.append("Exec ms").append(" | ").append("Elapse ms").append(" | ").append("Task name").append("\n");

        synchronized (taskRecords) {
            for (Map.Entry<String, TaskRecord> entry : taskRecords.entrySet()) {
                String name = entry.getKey();
                TaskRecord record = entry.getValue();

                // A start above one year in milliseconds is read as a wall-clock timestamp, so the
                // task counts as running. Smaller values are printed as stored.
                if (record.startTime > 365L * 24L * 60L * 60L * 1000L) {
                    // running
                    long execTme = System.currentTimeMillis() - record.startTime;
                    // Elapsed time is measured from the ticker's construction, not from the task's
                    // start.
                    long elapseTime = System.currentTimeMillis() - startTime;
                    sb.append(String.format(Locale.getDefault(), "%7d", execTme)).append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", elapseTime)).append(" | ");
                    sb.append(name).append(" (Running)").append("\n");

                } else {
                    sb.append(String.format(Locale.getDefault(), "%7d", record.startTime)).append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", record.costTime)).append(" | ");
                    sb.append(name).append("\n");
                }
            }
        }

        synchronized (errorRecords) {
            // With no errors, the output ends after the task rows, without an error header.
            if (errorRecords.size() == 0) {
                return sb.toString();
            }
            sb.append("Error task Calls:\n");
            for (String name : errorRecords) {
                sb.append(name).append("\n");
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        if (!isStarted()) {
            return "Ticker(id=" + tickerId + ")";

        }
        return dump();
    }
}
