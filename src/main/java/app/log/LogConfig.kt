package app.log

import logging.LogLevels

/**
 * The lowest level that AthenaLogger writes to the log file.
 */
object LogConfig {
    @Volatile
    var level: Int = LogLevels.instance.info
}
