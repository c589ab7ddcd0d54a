/*
 * Logs the outcome of a remote config fetch-and-activate task, then notifies the registered config
 * callbacks.
 */
package com.dralavo.config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.Logger

// 云端设定数据拉到后会回调到这里
private object FetchCompleteListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val activated = task.result
            Logger.info(TAG, "fetchAndActivate successful: $activated")
        } else {
            Logger.info(TAG, "fetchAndActivate failed: ${task.exception}")
        }
        // Runs on failure as well, so callbacks still re-read their values.
        notifyCallbacks()
    }
}
