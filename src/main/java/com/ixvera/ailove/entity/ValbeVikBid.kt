/*
 * Serializable bid record whose fields start as empty strings, zero price and a fresh ext object,
 * so none is null after construction.
 */
package com.ixvera.ailove.entity

import java.io.Serializable

class ValbeVikBid : Serializable{
    var impid: String = ""
    var adm: String = ""
    var id: String = ""
    var nurl: String = ""
    var ext: ValbeVikBidExt = ValbeVikBidExt()
    var price: Int = 0
    var bundle: String = ""
}
