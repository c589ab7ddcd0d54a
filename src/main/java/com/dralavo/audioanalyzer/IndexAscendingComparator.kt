/*
 * Orders peak maps by their "index" entry, earliest frame first; a null map or a missing key
 * throws.
 */
package com.dralavo.audioanalyzer

internal object IndexAscendingComparator : Comparator<HashMap<String, Float>> {
    override fun compare(o1: HashMap<String, Float>?, o2: HashMap<String, Float>?): Int {
        return if (o1!!["index"]!! > o2!!["index"]!!)
            1
        else if (o1["index"]!! < o2["index"]!!)
            -1
        else
            0
    }
}
