package transfer

/**
 * Failure codes that the file transfer service reports to its callbacks.
 */
enum class ErrorCodes(val code: Int) {
    TASK_EXISTS(2003)
}
