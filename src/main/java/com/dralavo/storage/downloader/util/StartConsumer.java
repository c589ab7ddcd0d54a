/*
 * Calls onStart on each TaskLifecycle passed to it, letting a stream signal that a task began.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.functions.Consumer;

final class StartConsumer implements Consumer<TaskLifecycle<Object>> {

    @Override
    public void accept(TaskLifecycle<Object> taskLifecycle) throws Exception {
        taskLifecycle.onStart();
    }
}
