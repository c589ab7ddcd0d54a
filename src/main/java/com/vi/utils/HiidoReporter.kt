/*
 * Forwards counted events to HiidoSDK under the current user id from AppContext and logs each one
 * through MLog at debug level. Properties are either passed in ready-made or built from a string
 * map by PropertyConverter2.
 */
package com.vi.utils

import app.AppContext
import com.belvoza.hiidostatis.api.HiidoSDK
import com.belvoza.hiidostatis.defs.obj.Property
import com.yy.mobile.util.log.MLog

object HiidoReporter {

    fun reportEventWithProperty(eid: String, label: String, property: Property) {
        HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), eid, label, property)
        MLog.debug("HiidoReporter", "report:" + eid + " " + label + " " + property)
    }

    private val pendingEvents = mutableMapOf<String, Long>()

    fun reportEventWithParams(eid: String, label: String, params: Map<String, String>?) {
        // A null map reports the event without properties, while an empty map is still converted
        // into an empty Property.
        if (params != null) {
            HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), eid, label,
                    PropertyConverter2.toProperty(params))
            MLog.debug("HiidoReporter", "report:" + eid + " " + label + " " + params)
        } else {
            HiidoSDK.instance().reportTimesEvent(AppContext.getUid(), eid, label)
            MLog.debug("HiidoReporter", "report:" + eid + " " + label)
        }
    }

}
