/*
 * Converts a string map into a Hiido Property by calling putString for each entry, in the map's
 * iteration order.
 */
package com.vi.utils

import com.belvoza.hiidostatis.defs.obj.Property

object PropertyConverter2 {
    fun toProperty(map: Map<String, String>): Property {
        return map.mapToProperty()
    }

    private fun Map<String, String>.mapToProperty(): Property {
        val property = Property()
        for ((key, value) in this) {
            property.putString(key, value)
        }
        return property
    }
}
