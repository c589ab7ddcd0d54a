/*
 * Orders peak maps by their "value" entry, largest first, so the strongest peaks lead; ties
 * compare equal.
 */
package com.dralavo.audioanalyzer

internal object ValueDescendingComparator : Comparator<HashMap<String, Float>> {
    override fun compare(o1: HashMap<String, Float>?, o2: HashMap<String, Float>?): Int {
        return if (o1!!["value"]!! < o2!!["value"]!!)
            1
        else if (o1["value"]!! > o2["value"]!!)
            -1
        else
            0
    }
}
