package tv.athena.util.taskexecutor

import kotlinx.coroutines.CoroutineScope

/**
 * Task Factory
 * @see CoroutinesTask
 */
public object TaskFactory {
    /**
     * Factory construction
     *
     * @param heavyFunction: Function to be executed.
     * @see CoroutinesTask
     */
    @JvmStatic
    public fun <T> create(heavyFunction: (CoroutineScope) -> T?): CoroutinesTask<T> {
        // Only builds the task. Nothing runs until start or runDelay is called.
        return CoroutinesTask(heavyFunction)
    }
}
