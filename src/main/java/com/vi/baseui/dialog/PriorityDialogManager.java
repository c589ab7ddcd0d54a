/*
 * Keeps one lazily created, process-wide PriorityQueue of PriorityTask objects, ordered by
 * PriorityTask.compareTo, and removes tasks from it on request, logging each removal.
 */
package com.vi.baseui.dialog;

import java.util.PriorityQueue;

import logging.Logger;

/**
 * 带优先级的Dialog管理类
 */
public class PriorityDialogManager {

    private static volatile PriorityDialogManager instance;
    private static String logTag = "PriorityDialogManager";
    /**
     * 按优先级排序的任务队列，初始容量为2
     */
    private PriorityQueue<PriorityTask> queue;

    private PriorityDialogManager() {
        queue = new PriorityQueue<>(2);
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance, and the second check inside the lock stops two threads from both
     * creating one.
     */
    public static PriorityDialogManager getInstance() {
        if (instance == null){
            synchronized (PriorityDialogManager.class) {
                if (instance == null) {
                    instance = new PriorityDialogManager();
                }
            }
        }
        return instance;
    }

    public boolean removeTask(PriorityTask task) {
        if (task == null) {
            return false;
        }
        Logger.debug(logTag, "removeDialogTask task:" + task);
        // PriorityQueue.remove matches by PriorityTask.equals, so any task equal in tag and
        // priority is removed; the result is false when no such task is queued.
        return queue.remove(task);
    }
}
