/*
 * Collects music store helpers for formatting a duration, resolving and creating storage paths,
 * highlighting keyword matches and throttling rapid clicks. Paths are built from musicStoreDir
 * through getRootDir and getDownloadDir, and each step creates missing directories or files.
 * cropOutputPath falls back to the app cache directory when that fails. isFastClick keeps one
 * timestamp shared by every caller.
 */
package com.bi.musicstore.music.utils

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import app.AppContext
import tv.athena.util.FP

object MusicStoreUtils {

    @JvmStatic
    fun formatTimeText(timeS: Long): String {
        // Seconds come from timeS % (min * 60), which equals timeS - min*60 because timeS is below
        // (min+1)*60; for example, 135 gives min 2 and 135 % 120 = 15.
        val min = timeS / 60
        return appContext.getString(
            R.string.music_store_duration, min,
            if (min > 0) timeS % (min * 60) else timeS
        )
    }

    @Throws(IOException::class)
    @JvmStatic
    fun getDownloadDir(dirName: String, fileName: String): String {
        // An empty dirName falls back to "download". The target file is created empty if absent,
        // and an IOException from createNewFile reaches the caller.
        val fileRootDir =
            (if (FP.isNullOrEmpty(dirName)) "download" else dirName)
        val rootDire = getRootDir(fileRootDir)
        val targetFile = File(rootDire + File.separator + fileName)
        if (!targetFile.exists()) {
            targetFile.createNewFile()
        }
        return targetFile.absolutePath
    }

    @JvmStatic
    val musicStoreDir: String
        get() {
            var cache: File? = null
            // Any exception while reading the launch option is ignored, so the private
            // "musicstore" directory is used instead.
            try {
                cache = MSServices.launchOption?.cacheDir
            } catch (e: Exception) {
            }
            if (cache == null) {
                cache = appContext.getDir("musicstore", Context.MODE_PRIVATE)
            }
            return cache!!.absolutePath
        }

    private fun getRootDir(dirName: String?): String {
        var rootPath = musicStoreDir
        if (!FP.isNullOrEmpty(dirName)) {
            rootPath += File.separator + dirName
        }
        val dir = File(rootPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return rootPath
    }

    /**
     * Output path of the cropped audio clip.
     */
    val cropOutputPath: String
        get() {
            return try {
                val file = getDownloadDir(
                    "musicstore",
                    "template_clip.wav"
                )
                file
            } catch (e: IOException) {
                e.printStackTrace()
                val path = File(
                    AppContext.context.cacheDir,
                    "template_clip.wav"
                )
                path.absolutePath
            }
        }

    /**
     * Colors every case-insensitive match of [keyword] in [text] with [color].
     */
    fun getHighlightText(
        text: String?,
        keyword: String?,
        color: Int
    ): SpannableString? {
        var text = text
        if (TextUtils.isEmpty(text)) {
            text = ""
        }
        val spanString = SpannableString(text)
        try {
            // The keyword is compiled as a regular expression, so metacharacters are not matched
            // literally. A null or invalid keyword is caught, and the text is returned without
            // spans.
            val matcher = Pattern.compile(keyword!!, Pattern.CASE_INSENSITIVE).matcher(spanString)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spanString.setSpan(ForegroundColorSpan(color), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return spanString
    }

    private const val MIN_CLICK_DELAY_TIME: Long = 500
    private var lastFastClickTime: Long = 0
    fun isFastClick(): Boolean {
        return isFastClick(MIN_CLICK_DELAY_TIME)
    }

    fun isFastClick(minClickElapsedTime: Long): Boolean {
        var flag = false
        val currentTime = System.currentTimeMillis()
        val timeDelay = currentTime - lastFastClickTime
        // Gaps under 1 ms, including a clock that moved backwards, do not count as fast, and the
        // first call compares against 0 and returns false. With the 500 ms default, calls at 1000
        // and 1300 ms give a gap of 300 and return true.
        if (timeDelay < minClickElapsedTime && timeDelay >= 1) {
            flag = true
        }
        // The timestamp is updated on every call, so a run of quick clicks keeps returning true
        // while each gap stays short.
        lastFastClickTime = currentTime
        return flag
    }

    private val appContext = AppContext.context

    fun getHighlightText(text: String?, keyword: String?): SpannableString? {
        return getHighlightText(text, keyword, Color.parseColor("#FFFFBC00"))
    }
}
