package priority

/**
 * The priorities of file transfer tasks; a queue that is full takes urgent tasks first, then
 * high, then default ones.
 */
object PriorityConfig {
    const val defaultPriority = 0
    const val highPriority = 1
    const val urgentPriority = 2

    @JvmStatic
    fun defaultPriority() = defaultPriority

    @JvmStatic
    fun highPriority() = highPriority

    @JvmStatic
    fun urgentPriority() = urgentPriority
}
