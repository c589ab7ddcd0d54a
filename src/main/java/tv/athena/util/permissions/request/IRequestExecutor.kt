package tv.athena.util.permissions.request

/**
 * Goes on with a request after its rationale, or cancels it.
 */
interface IRequestExecutor {
    fun execute()

    fun cancel()
}
