package tv.athena.util

import java.util.concurrent.TimeUnit

/**
 * Time units of the config refresh: its period is counted in hours, its throttle in minutes.
 */
object TimeUtils {
    @JvmField
    val Hours: TimeUnit = TimeUnit.HOURS

    @JvmField
    val IntervalUnit: TimeUnit = TimeUnit.MINUTES
}
