/*
 * Immutable record of a music file's local and remote locations, duration, display details, uid
 * and hdid; jsonString serializes every field through JsonParser.
 */
package com.vi.baseapi.music.service

import androidx.annotation.Keep

import com.yy.mobile.util.json.JsonParser

@Keep
data class MusicFileMeta(
        val filePath: String,                   //本地缓存地址
        val resourceUrl: String,                //网络地址
        val duration: Long,
        val artists: String,
        val musicName: String,
        val coverUrl: String,
        val uid: Long,
        val hdid: String,
) {
    fun jsonString(): String = JsonParser.toJson(this)
}
