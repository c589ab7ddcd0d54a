/*
 * Wraps an optional coroutine Job so callers can cancel a task; with no job, cancel does nothing.
 */
package tv.athena.util.taskexecutor

import kotlinx.coroutines.Job

public class TaskHandle {
    /** Task Job */
    private var job: Job? = null

    constructor()

    constructor(job: Job?) {
        this.job = job
    }

    /** Cancels the task */
    public fun cancel() {
        this.job?.cancel()
    }
}
