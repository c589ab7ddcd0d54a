/*
 * Holds one reward option as two integers: a show count and an interval.
 */
package mt.service.ad

import androidx.annotation.Keep

@Keep
data class ADRewardOptionConfig(val showTimes:Int, val interval:Int)
