package tv.athena.filetransfer.impl.iface

/**
 * Carries a task event (created 1001, paused 1003, cancelled 1004, progress 1005, success 1006,
 * error 1007) back to the side that asked for the task.
 */
interface SendMessageClient {
    fun sendMessage(id: String, eventType: Int, result: Any?)
}
