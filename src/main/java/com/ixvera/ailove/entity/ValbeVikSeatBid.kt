/*
 * Holds one seat's bid list; ValbeVikRsp only reads its first bid.
 */
package com.ixvera.ailove.entity

import java.io.Serializable

class ValbeVikSeatBid : Serializable {
    var group : Int = 0
    var bid:ArrayList<ValbeVikBid> = ArrayList()
}
