package tv.athena.klog.api

/**
 * The log service: where the log files are kept.
 */
interface ILogService {
    fun catalog(): String
}
