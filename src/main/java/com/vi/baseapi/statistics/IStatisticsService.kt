package com.vi.baseapi.statistics

import androidx.annotation.Keep

/**
 *    Statistics service interface
 */
@Keep
interface IStatisticsService {

    /** collect music info*/
    fun collectMusicInfo(data: String, uid: Long)

    /** report user music*/
    fun reportUserMusic(uid: Long)

}
