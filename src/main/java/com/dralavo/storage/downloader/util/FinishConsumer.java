/*
 * Calls onFinish on each TaskLifecycle passed to it, letting a stream signal that a task ended.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.functions.Consumer;

final class FinishConsumer implements Consumer<TaskLifecycle> {

    @Override
    public void accept(TaskLifecycle taskLifecycle) throws Exception {
        taskLifecycle.onFinish();
    }
}
