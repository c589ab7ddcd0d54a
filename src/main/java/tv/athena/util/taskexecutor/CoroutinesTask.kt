/*
 * Runs a supplied function on a background coroutine and hands its result or thrown exception to
 * callbacks on another dispatcher. The setters configure the task fluently, and runDelay launches
 * a GlobalScope coroutine on the chosen context. That coroutine waits, calls the function, then
 * launches a child coroutine for the matching callback. The returned TaskHandle wraps the launched
 * Job so the caller can cancel it.
 */
package tv.athena.util.taskexecutor

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Coroutines Task
 *
 */
public class CoroutinesTask<T>(private val heavyFunction: (CoroutineScope) -> T?) {
    private var onResponse: ((response: T?) -> Unit)? = null
    private var onError: ((error: Throwable) -> Unit)? = null
    /**
     * Both callback contexts start as Dispatchers.Main, and no setter changes them, so callbacks
     * always run on the main dispatcher.
     */
    private var errorContext: CoroutineContext = defaultContext
    private var responseContext: CoroutineContext = errorContext
    /**
     * Read only when runDelay launches, so setContext must come before start or runDelay to take
     * effect.
     */
    private var context: CoroutineContext = Dispatchers.IO


    companion object {
        @JvmField
        val defaultContext: CoroutineContext = Dispatchers.Main
        @JvmField
        val dispatcherContext: CoroutineContext = Dispatchers.IO
    }

    /**
     * Set Task Error Handler
     *
     * @param onError: (Throwable) -> Unit
     */
    public fun setOnError(onError: (Throwable) -> Unit): CoroutinesTask<T> {
        this.onError = onError
        return this
    }

    /**
     * Set Task Done Handler
     *
     * @param onResponse: (T?) -> Unit
     */
    public fun setOnResponse(onResponse: (T?) -> Unit): CoroutinesTask<T> {
        this.onResponse = onResponse
        return this
    }


    /**
     *  Schedules start after delay [time] milli seconds.
     *
     *  @param time: Long (Milli seconds)
     */
    public fun runDelay(time: Long): TaskHandle? {
        var job: Job? = null
        try {
            job = GlobalScope.launch(context) {
                // Skip the work if the scope was cancelled before it started
                if (!isActive) return@launch
                // With time 0, as start passes, delay returns without suspending.
                delay(time)
                try {
                    // The function receives the launched coroutine's own scope, and callbacks are
                    // launched as its children, so cancelling the handle also cancels pending
                    // callbacks.
                    val response: T? = heavyFunction.invoke(this)
                    onResponse?.run {
                        launch(responseContext) {
                            this@run.invoke(response)
                        }
                    }
                } catch (e: Exception) {
                    // Without an error handler, the exception is rethrown inside a coroutine on
                    // the main dispatcher rather than being silently dropped.
                    onError?.run {
                        launch(errorContext) {
                            this@run.invoke(e)
                        }
                    } ?: launch(defaultContext) {
                        throw e
                    }
                }
            }
        } catch (e: Exception) {
            // Reached only if launching itself throws; job then stays null, so the returned handle
            // cancels nothing.
            onError?.run {
                GlobalScope.launch(errorContext) {
                    this@run.invoke(e)
                }
            } ?: GlobalScope.launch(defaultContext) {
                throw e
            }
        }
        return TaskHandle(job)
    }

    /**
     *  Schedules start without delay.
     */
    public fun start(): TaskHandle? {
        return runDelay(0)
    }

    /**
     * Set Task Context
     *
     * @param contextType: CoroutineContext
     */
    public fun setContext(contextType: CoroutineContext): CoroutinesTask<T> {
        this.context = contextType
        return this
    }
}
