package com.ixvera.bi.videoeditor.util

import android.content.Context
import com.ixvera.bi.videoeditor.lrc.LyricParser
import com.ixvera.bi.videoeditor.utils.TextWrapUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * OrangeFilter 特效的参数与歌词消息
 */
object OrangeFilterUtil {

    /** 内置特效引擎的版本 */
    private const val SDK_VERSION = "4.6.0"

    @JvmStatic
    fun getSdkVersion(context: Context?): String = SDK_VERSION

    /**
     * 特效初始化消息: 每个输入对应的资源路径和人脸检测文件, 按下标配对
     */
    @JvmStatic
    fun getInitMessageJson(resPath: String?, inputs: List<String?>?, faceDetectFiles: List<String?>?): String {
        val array = JSONArray()
        inputs?.forEachIndexed { index, input ->
            val item = JSONObject()
            item.put("path", "${resPath ?: ""}${input ?: ""}")
            faceDetectFiles?.getOrNull(index)?.let { item.put("faceData", "${resPath ?: ""}$it") }
            array.put(item)
        }
        return JSONObject().put("inputList", array).toString()
    }

    @JvmStatic
    fun buildParamJson(resPath: String?, inputs: List<String?>?, faceDetectFiles: List<String?>?): String =
        getInitMessageJson(resPath, inputs, faceDetectFiles)

    /**
     * 歌词转为特效使用的 json: 从 startTime(毫秒)起截取, 时间减去 startTime, autoWrapLength > 0 时按长度换行
     */
    @JvmStatic
    fun parseLyricContent(lyricPath: String, startTime: Int, autoWrapLength: Int): String {
        val info = LyricParser.parseLyric(lyricPath)
        val array = JSONArray()
        for (row in info.lyricList) {
            if (row.end in 1 until startTime.toLong()) {
                continue
            }
            val text = if (autoWrapLength > 0) TextWrapUtils.wrap(row.lyric, autoWrapLength) else row.lyric
            array.put(
                JSONObject()
                    .put("start", maxOf(0L, row.start - startTime))
                    .put("end", maxOf(0L, row.end - startTime))
                    .put("text", text)
            )
        }
        return array.toString()
    }

    @JvmStatic
    fun getClippedLyric(lyricPath: String, clipStartTime: Int, autoWrapLength: Int): String =
        parseLyricContent(lyricPath, clipStartTime, autoWrapLength)
}
