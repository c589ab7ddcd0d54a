/*
 * Sorts VenusModelBean values by version, highest first, by wrapping each bean's version, which
 * may be null, in VenusVersion.
 */
package com.midaza.venus.imp

import app.venus.VenusVersion
import com.bralevex.vfly.bean.VenusModelBean

import java.util.Comparator

/**
 * 资源版本比较类
 */
internal class VenusVersionComparator : Comparator<VenusModelBean?> {
    override fun compare(o1: VenusModelBean?, o2: VenusModelBean?): Int {
        // 版本高的排在前面（按版本降序）
        val verName1 = VenusVersion(o1?.version)
        val verName2 = VenusVersion(o2?.version)
        // Only the sign of compareTo matters, so any positive result becomes -1.
        return if (verName1.compareTo(verName2) > 0) {
            -1
        } else if (verName1.compareTo(verName2) < 0) {
            1
        } else {
            0
        }
    }
}
