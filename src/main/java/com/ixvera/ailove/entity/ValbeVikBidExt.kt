/*
 * Serializable bid extension data. Its string and int fields default to empty or zero, and each
 * tracker list starts as its own empty ArrayList, so callers can add trackers without null checks.
 */
package com.ixvera.ailove.entity

import java.io.Serializable
import java.util.ArrayList

class ValbeVikBidExt : Serializable {
    var adct: Int = 0
    var admt: Int = 0
    var adt: String = ""
    var ads: String = ""
    var adi: String = ""
    var clicktrackers: ArrayList<String> = ArrayList()
    var deeplinktrackers: ArrayList<String> = ArrayList()
    var downloadbegintrackers: ArrayList<String> = ArrayList()
    var downloadendtrackers: ArrayList<String> = ArrayList()
    var installedtrackers: ArrayList<String> = ArrayList()
    var imptrackers: ArrayList<String> = ArrayList()
    var targeturl: String = ""
    var deeplinkurl: String = ""
}
