/*
 * Music id plus integer action; only action value 1 counts as collect.
 */
package com.vi.baseapi.music.service

import androidx.annotation.Keep

@Keep
data class CollectResult(
        val musicId: Long,
        val action: Int
) {
    //是否是收藏
    fun isCollect(): Boolean {
        return action == 1
    }
}
