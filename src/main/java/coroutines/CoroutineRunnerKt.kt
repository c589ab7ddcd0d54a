/*
 * Starts suspend lambdas on the calling thread without dispatching, and runs blocks inside a
 * ScopeCoroutine, turning their outcome into a return value. The four start functions share one
 * path. They register the coroutine with probeCoroutineCreated, invoke the compiled lambda with
 * the continuation as its last argument, then resume with the returned value or the thrown
 * exception. If the lambda returned COROUTINE_SUSPENDED, the lambda resumes later itself. The
 * Undispatched variants install the completion's thread context only while the block runs
 * synchronously. The scoped runners pass the outcome to makeCompletingOnce and report
 * COROUTINE_SUSPENDED while completion must wait.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the block in the current thread with the context of [completion] installed,
 * resuming [completion] directly unless the block suspends.
 */
fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // Resumption goes through the continuation returned by the probe, which may wrap completion
    // rather than be completion itself.
    val continuation = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Passing null yields the thread-local state that was in place before, which
        // restoreThreadContext needs; the finally puts it back even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            // A suspend lambda compiles to a FunctionN whose last parameter is the continuation,
            // so a direct call returns either its value or COROUTINE_SUSPENDED.
            @Suppress("UNCHECKED_CAST")
            (this as Function1<Continuation<T>, Any?>).invoke(continuation)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // This runs after the finally, so completion sees the caller's thread context; the return
        // skips the success path so resumeWith is invoked once.
        continuation.resumeWith(Result.failure(e))
        return
    }
    // On COROUTINE_SUSPENDED the lambda holds the continuation and resumes it itself; resuming
    // here as well would complete it twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        continuation.resumeWith(Result.success(result as T))
    }
}

/**
 * Same as [startCoroutineUndispatched], with a [receiver] passed to the block.
 */
fun <R, T> (suspend (R) -> T).startCoroutineUndispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    val continuation = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, continuation)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        continuation.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        continuation.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs the block in the current thread without touching the thread context,
 * resuming [completion] directly unless the block suspends.
 */
fun <T> (suspend () -> T).startCoroutineDirect(completion: Continuation<T>) {
    val continuation = probeCoroutineCreated(completion)
    // Unlike the Undispatched variants, the thread context is left exactly as the caller has it.
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (this as Function1<Continuation<T>, Any?>).invoke(continuation)
    } catch (e: Throwable) {
        continuation.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        continuation.resumeWith(Result.success(result as T))
    }
}

/**
 * Same as [startCoroutineDirect], with a [receiver] passed to the block.
 */
fun <R, T> (suspend (R) -> T).startCoroutineDirectWithReceiver(receiver: R, completion: Continuation<T>) {
    val continuation = probeCoroutineCreated(completion)
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, continuation)
    } catch (e: Throwable) {
        continuation.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        continuation.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs [block] inside this scope coroutine and returns its unboxed result,
 * or [COROUTINE_SUSPENDED] when it suspends or still waits for children.
 */
fun <T, R> ScopeCoroutine<T>.runScopedCoroutine(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result: Any? = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw is wrapped so it goes through the same completion path as a normal
        // value instead of escaping.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // COMPLETING_WAITING_CHILDREN means completion cannot finish yet, so the caller must suspend;
    // any other return is the final state.
    val awaitedValue = makeCompletingOnce(result)
    if (awaitedValue === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    // A failed final state is rethrown to the caller, and a successful one is unwrapped by
    // unboxState.
    if (awaitedValue is CompletedExceptionally) throw awaitedValue.cause
    return awaitedValue.unboxState()
}

/**
 * Same as [runScopedCoroutine], but a timeout of this very coroutine does not propagate;
 * the block's own result is returned instead.
 */
fun <T, R> ScopeCoroutine<T>.runScopedCoroutineCatchingTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    var result: Any? = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        result = COROUTINE_SUSPENDED
    } else {
        val awaitedValue = makeCompletingOnce(result)
        if (awaitedValue === COMPLETING_WAITING_CHILDREN) {
            result = COROUTINE_SUSPENDED
        } else if (awaitedValue is CompletedExceptionally) {
            val cause = awaitedValue.cause
            // Only a TimeoutCancellationException owned by this very coroutine is absorbed; any
            // other exception, or a timeout whose coroutine is a different one, propagates.
            if (cause !is TimeoutCancellationException || cause.coroutine !== this) {
                throw cause
            }
            // For this scope's own timeout, a block that threw rethrows its own cause, while a
            // block that returned keeps its raw returned value in result.
            if (result is CompletedExceptionally) {
                throw result.cause
            }
        } else {
            result = awaitedValue.unboxState()
        }
    }
    return result
}
