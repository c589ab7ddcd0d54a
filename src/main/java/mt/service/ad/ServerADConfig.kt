/*
 * Server config for one ad id. Because adItems is an array, the generated equals and hashCode
 * compare it by reference.
 */
package mt.service.ad

import androidx.annotation.Keep

@Keep
data class ServerADConfig(val id: Int, val show:Boolean, val noizzAdWeight:Int=0, val adItems:Array<ServerADItem>?)
