@file:OptIn(InternalCoroutinesApi::class)

package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Fails [continuation] with [exception] and then rethrows it.
 */
private fun resumeWithException(continuation: Continuation<*>, exception: Throwable) {
    // Fails the completion first so whoever awaits it sees the error, then rethrows to the caller
    // as well.
    continuation.resumeWith(Result.failure(exception))
    throw exception
}

/**
 * Creates a coroutine with the given [receiver] and starts it cancellably on its dispatcher.
 * A failure while starting fails [completion] and is rethrown.
 */
fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) {
    try {
        // Created unintercepted and then intercepted, so the first step is dispatched on the
        // completion's dispatcher rather than run inline.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}

/**
 * Resumes this continuation cancellably on its dispatcher.
 * A failure while resuming fails [fatalCompletion] and is rethrown.
 */
fun Continuation<Unit>.startCancellable(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(fatalCompletion, e)
    }
}

/**
 * Same as startCoroutineCancellable for a block with no receiver and no cancellation handler.
 */
@InternalCoroutinesApi
fun <T> (suspend () -> T).startCoroutineCancellableBlock(
    completion: Continuation<T>
) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
