package tv.athena.util.permissions.helper

/**
 * Run with the outcome of a permission request.
 */
interface Action<T> {
    fun onAction(data: T)
}
