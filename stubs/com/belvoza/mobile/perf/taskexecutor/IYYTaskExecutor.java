// Stand-in for the YY task executor interfaces (com.belvoza.mobile.perf): the executor an SDK runs its work on.
package com.belvoza.mobile.perf.taskexecutor;

public interface IYYTaskExecutor extends IQueueTaskExecutor {

    IQueueTaskExecutor createAQueueExcuter();

    boolean isMainThread();

    void postIdleRunnableToMainThread(Runnable runnable);

    void postToMainThread(Runnable runnable, long delayMills);

    void removeRunnableFromMainThread(Runnable runnable);
}
