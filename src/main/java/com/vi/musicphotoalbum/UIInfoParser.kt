/*
 * Reads a JSON config file once, at construction, and exposes its settings for a photo and music
 * album. Plain flags are read eagerly. Lists of music, videos, transitions, filter params,
 * face-detect files and a merged-video layout are built lazily on first access. Relative paths in
 * video, transition and merged-video entries are joined to the config file's directory. The video
 * layout kind depends on which sections of videoConfig are present. Count-based lookups in
 * multiMapping return an effect path or another config path, and a missing or malformed file
 * behaves as an empty config.
 */
package com.vi.musicphotoalbum

import androidx.annotation.Keep
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import org.json.JSONException
import org.json.JSONObject


class UIInfoParser(private val uiinfoFilePath: String) {

    @Keep
    data class MergedVideo(val filePath: String, val videoConfig: MergedVideoConfig)

    @Keep
    data class VideoRect(val x: Int, val y: Int, val width: Int, val height: Int)

    @Keep
    data class MergedVideoConfig(val count: Int, val rect: List<VideoRect>)

    @Keep
    data class VideoConfig(
        val videoPath: String, val beginTime: Int,
        val endTime: Int, val audioEnable: Boolean
    )

    @Keep
    data class MusicConfig(val name: String, val beginTime: Int)

    @Keep
    data class Transition(val name: String, val duration: Long)

    /**
     * Directory of the config file; it is prefixed to relative media paths, so "v.mp4" next to
     * /x/uiinfo.json becomes /x/v.mp4.
     */
    private val parentDir = File(uiinfoFilePath).parentFile.absolutePath

    /**
     * Property initializers run top to bottom, so config must stay above every property that reads
     * it.
     */
    private val config = loadJson(uiinfoFilePath)
    private val needModeling = config.optBoolean("needModeling", false)
    val needExif = config.optBoolean("needExif", false)
    val requestLocationPermission = config.optBoolean("requestLocationPermission", false)
    val faceDetectFile = config.optString("faceDetectFile", "")

    /**
     * Entries are read with optString, so a non-string entry does not throw here, unlike the
     * getString calls in randomFilterParams.
     */
    val faceDetectFiles: Lazy<ArrayList<String>> = lazy {
        val faceDetectFiles = ArrayList<String>()
        if (config.has("faceDetectFiles")) {
            val jsonArray = config.getJSONArray("faceDetectFiles")
            for (i in 0 until jsonArray.length()) {
                faceDetectFiles.add(jsonArray.optString(i))
            }
        }
        faceDetectFiles
    }

    // 获取随机滤镜参数
    // 支持两种配置方式：
    // 1. 单个参数：randomFilterParam
    // 2. 多个参数：randomFilterParams
    val randomFilterParams: Lazy<ArrayList<String>> = lazy {
        // The single value comes first, then the array. For example, randomFilterParam "a" with
        // randomFilterParams ["b","c"] gives [a, b, c], and duplicates are kept.
        val params = ArrayList<String>()
        // 先尝试读取单个参数
        if (config.has("randomFilterParam")) {
            params.add(config.getString("randomFilterParam"))
        }
        // 再尝试读取多个参数
        if (config.has("randomFilterParams")) {
            val jsonArray = config.getJSONArray("randomFilterParams")
            for (i in 0 until jsonArray.length()) {
                params.add(jsonArray.getString(i))
            }
        }
        params
    }

    val musics: Lazy<ArrayList<MusicConfig>?> = lazy {

        // Null means musicConfig or its musics array is absent, which is different from an empty
        // list of blank entries.
        val musicConfig = config.optJSONObject("musicConfig")?.optJSONArray("musics") ?: return@lazy null



        val musics = ArrayList<MusicConfig>()
        for (i in 0 until musicConfig.length()) {
            // The break stops at the first non-object entry and drops everything after it. For
            // example, [{"name":"a"}, 5, {"name":"b"}] yields only a.
            val item = musicConfig.optJSONObject(i) ?: break

            val name = item.optString("name")
            // Whitespace-only names such as "  " are skipped rather than added.
            if (name.isNullOrEmpty() || name.trim().isEmpty()) {
                continue
            }
            val beginTime = item.optInt("beginTime", 0)

            musics.add(MusicConfig(name, beginTime))
        }
        musics
    }

    val videoList: Lazy<ArrayList<VideoConfig>?> = lazy {
        val videoConfig = config.optJSONObject("videoConfig")?.optJSONArray("videos") ?: return@lazy null
          val videoList = ArrayList<VideoConfig>()
            for (i in 0 until videoConfig.length()) {
                val item = videoConfig.optJSONObject(i) ?: break
                val filePath = item.optString("filePath")
                if (filePath.isNullOrEmpty() || filePath.trim().isEmpty()) {
                    continue
                }
                // Missing times default to 0, and audio defaults to off.
                videoList.add(
                    VideoConfig(
                        parentDir + File.separator + filePath,
                        item.optInt("beginTime", 0),
                        item.optInt("endTime", 0),
                        item.optBoolean("audioEnable", false)
                    )
                )
            }
            videoList
    }

    val transitions: Lazy<ArrayList<Transition>?> = lazy {
        val transitions= config.optJSONObject("videoConfig")?.optJSONArray("transitions") ?: return@lazy null
        val transitionList = ArrayList<Transition>()
            for (i in 0 until transitions.length()) {
                val item = transitions.optJSONObject(i) ?: break
                val path = item.optString("name")
                if (path.isNullOrEmpty() || path.trim().isEmpty()) {
                    continue
                }
                // The name is treated as a path relative to the config directory. Duration
                // defaults to 0 when absent.
                transitionList.add(Transition(parentDir + File.separator + path, item.optLong("duration", 0)))
            }
            transitionList
    }

    private val mergedVideo: Lazy<MergedVideo?> = lazy {
        // Null unless url is non-blank and the nested videoConfig holds a rect array.
        val mergedVideoObject = config.optJSONObject("videoConfig")?.optJSONObject("mergedVideo") ?: return@lazy null
        // optString returns "" for a missing url, so the blank check below is what rejects a
        // missing value.
        val faceDetectFilePath = mergedVideoObject.optString("url") ?: return@lazy null
        if (faceDetectFilePath.trim().isEmpty()) {
            return@lazy null
        }
        val faceDetectFile = parentDir + File.separator + faceDetectFilePath
        val videoConfig = mergedVideoObject.optJSONObject("videoConfig") ?: return@lazy null
        val videoRect = videoConfig.optJSONArray("rect") ?: return@lazy null
        // count is taken as written and is not compared with the number of rect entries.
        val videoRectCount = videoConfig.optInt("count", 0)
        val videoRectList = ArrayList<VideoRect>()
        for (i in 0 until videoRect.length()) {
            val item = videoRect.optJSONObject(i) ?: break

            val x = item.optInt("x", 0)
            val y = item.optInt("y", 0)
            val width = item.optInt("width", 0)
            val height = item.optInt("height", 0)
            videoRectList.add(VideoRect(x, y, width, height))
        }
        MergedVideo(faceDetectFile, MergedVideoConfig(videoRectCount, videoRectList))
    }

    enum class VideoType {
        VIDEO_LIST,
        MERGED_VIDEO,
        TRANSITION_VIDEO

    }

    /**
     * Priority order is: a non-empty transitions array gives TRANSITION_VIDEO, then a non-blank
     * mergedVideo.url gives MERGED_VIDEO, otherwise VIDEO_LIST. Null is returned only when
     * videoConfig is absent. Unlike mergedVideo, this check does not require a rect array.
     */
    private val videoType: Lazy<VideoType?> = lazy {
        val videoConfig = config.optJSONObject("videoConfig") ?: return@lazy null
        val transitions = videoConfig.optJSONArray("transitions")
        if (transitions != null && transitions.length() > 0) {
            return@lazy VideoType.TRANSITION_VIDEO
        }
        val videoListArray = videoConfig.optJSONObject("mergedVideo") ?: return@lazy VideoType.VIDEO_LIST
        val path = videoListArray.optString("url") ?: return@lazy VideoType.VIDEO_LIST
        if (path.trim().isEmpty()) {
            return@lazy VideoType.VIDEO_LIST
        }
        VideoType.MERGED_VIDEO
    }

    val useEffectMapping = config.optBoolean("useEffectMapping", false)


    /**
     * Returns the lazy layout kind from videoType, not a MergedVideo value.
     */
    fun getMergedVideo(): Lazy<VideoType?> {
        return videoType
    }

    /**
     * Lines are concatenated without newlines before parsing. A missing file or a JSONException
     * gives an empty object, while other I/O errors propagate to the constructor.
     */
    private fun loadJson(jsonFilepath: String): JSONObject {
        try {
            BufferedReader(InputStreamReader(FileInputStream(jsonFilepath))).use { reader ->
                val sb = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    sb.append(line)
                    line = reader.readLine()
                }

                return try {
                    JSONObject(sb.toString())
                } catch (e: JSONException) {
                    // Malformed content yields an empty config
                    JSONObject()
                }
            }
        } catch (e: FileNotFoundException) {
            // A missing file yields an empty config
        }
        return JSONObject()
    }

    // Whether the material maps media counts onto other config files (multiMapping).
    fun hasMultiConfig(): Boolean = config.has("multiMapping")

    /**
     * The first entry whose imageCount and videoCount both match wins. Missing keys default to -1,
     * so such entries never match a non-negative count. For example, findEffectPath(2, 3) matches
     * {"videoCount":2,"imageCount":3}. Scanning stops at a non-object entry, and null is returned
     * when effectPath is absent.
     */
    fun findEffectPath(videoCount: Int, imageCount: Int): String? {
        val multiMappingArray = config.optJSONArray("multiMapping") ?: return null
         for (i in 0 until multiMappingArray.length()) {
                val item = multiMappingArray.optJSONObject(i) ?: break
                val imageCountKey = item.optInt("imageCount", -1)
                val videoCountKey = item.optInt("videoCount", -1)
                if (imageCountKey ==imageCount && videoCountKey ==videoCount) {
                     return  item.optString("effectPath",null)
                }
         }
        return null
    }

    /**
     * Uses the same matching as findEffectPath. The uiinfoPath is returned as written and is not
     * joined to parentDir, unlike the video paths.
     */
    fun findUiinfoPath(videoCount: Int, imageCount: Int): String? {
        val multiMappingArray = config.optJSONArray("multiMapping") ?: return null
        for (i in 0 until multiMappingArray.length()) {
            val item = multiMappingArray.optJSONObject(i) ?: break
            val imageCountKey = item.optInt("imageCount", -1)
            val videoCountKey = item.optInt("videoCount", -1)
            if (imageCountKey ==imageCount && videoCountKey ==videoCount) {
                return  item.optString("uiinfoPath",null)
            }
        }
        return null
    }


}
