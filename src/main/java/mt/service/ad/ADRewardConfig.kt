/*
 * Reward ad settings split into a positive and a negative option, each one an
 * ADRewardOptionConfig.
 */
package mt.service.ad

import androidx.annotation.Keep

@Keep
data class ADRewardConfig(val positive:ADRewardOptionConfig, val negative:ADRewardOptionConfig)
