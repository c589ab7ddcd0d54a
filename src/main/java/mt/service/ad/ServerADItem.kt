/*
 * One ad unit entry with a weight that defaults to 0 and a style that defaults to -1.
 */
package mt.service.ad

import androidx.annotation.Keep

@Keep
data class ServerADItem(val adUnitId: String, val adType:Int, val noizzAdWeight:Int=0, val style:Int = -1)
