package tv.athena.filetransfer.impl.iface

/**
 * Keeps the CPU awake while the transfer center holds tasks.
 */
interface IFileTransferProcessCallback {
    fun acquireCpuWakeLock()

    fun releaseCpuWakeLock()
}
