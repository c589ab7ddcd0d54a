/*
 * Reads audio files from the device media store and returns them as a MusicItem list grouped by
 * the first character of their titles. queryLocalMusic runs on the IO dispatcher. It skips files
 * in the music store directory, tracks outside the duration range, and missing files. It also
 * skips files over 100 MB or not ending in mp3, wav or aac. It looks up each track's album art
 * with a second query. Items are bucketed in a TreeMap keyed by getIndex, so the result is ordered
 * by that key and, within a key, by the title order of the media query.
 */
package com.bi.musicstore.music.ui.repo

import android.app.Application
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.utils.ChineseCharToPinYin
import com.bi.musicstore.music.utils.MusicStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import tv.athena.util.common.FileUtils
import java.io.File
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TreeMap

/**
 * 本地音乐文件仓库
 */
class MusicLocalRepository(private val appContext: Application) {

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes; musicFilter leaves out larger files.
     */
    private val MAX_SIZE = 100 * 1024 * 1024L

    private fun getAlbumArt(albumId: Int): String? {
        var artUrl: String? = null
        try {

            // Queries the single album row for this id; any exception leaves the result null.
            val mCursor = appContext.contentResolver.query(
                    Uri.parse("content://media/external/audio/albums/$albumId"),
                    arrayOf(MediaStore.Audio.Albums.ALBUM_ART),
                    null,
                    null,
                    null
            )

            if (mCursor != null) {
                val mCur = mCursor
                // Only the first row's first column, the ALBUM_ART path, is read; an empty cursor
                // keeps the result null.
                if (mCur.count > 0 && mCur.columnCount > 0) {
                    mCur.moveToNext()
                    artUrl = mCur.getString(0)
                }
            }
            mCursor?.close()

        } catch (e: Exception) {
            e.printStackTrace()
            artUrl = null
        }
        return artUrl

    }


    /**
     * A leading letter is lowercased, a leading CJK character in U+4E00–U+9FA5 maps to its first
     * pinyin letter, and a digit is kept. Anything else, or a null or empty name, gives '&'. For
     * example, "Hello" gives 'h' and "7 Years" gives '7'. Since '&' has a lower char code than
     * digits and letters, those items sort first.
     */
    private fun getIndex(name: String?): Char {
        if (name.isNullOrEmpty()) {
            return '&'
        }
        var result = '&'
        val index = name.substring(0, 1)
        val regex = Regex("[\\u4e00-\\u9fa5]+")
        if (index.matches(regex)) {
            //是中文
            val py = getAlphabet(index)
            result = py[0]
        } else if (index[0].isLetter()) {
            //是字母就转成小写
            result = index[0].toLowerCase()
        } else if (index[0].isDigit()) {
            result = index[0]
        }
        return result
    }


    //音乐文件过滤
    private fun musicFilter(filepath: String?): Boolean {
        if (null != filepath && filepath.isNotEmpty()) {
            // Size is read from the file on disk, not from the media store SIZE column.
            if (File(filepath).length() > MAX_SIZE) {
                return false
            }
            filepath.toLowerCase(Locale.US).let {
                // The path is lowercased with Locale.US first, so "SONG.MP3" passes.
                return it.endsWith(".mp3") || it.endsWith(".wav") || it.endsWith(".aac")
            }
        }
        return false
    }


    private fun getAlphabet(str: String): String {
        return ChineseCharToPinYin.getFirstLetter(str)
    }

    suspend fun queryLocalMusic(minDurationMs: Long, maxDurationMs: Long): List<MusicItem> {
        return withContext(Dispatchers.IO) {
            val cursor: Cursor? = try {
                // A null projection returns all columns, sorted by title ascending; a query that
                // throws is treated like a null cursor.
                appContext.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title asc")
            } catch (e: Throwable) {
                null
            }

            if (cursor == null) {
                Logger.log("LocalMusicRepository", "queryLocalMusic failed. cursor is null")
                // A failed query yields an empty list, not an error.
                return@withContext arrayListOf<MusicItem>()
            }
            val mModel = Build.MODEL //获取手机型号
            //根据字母分组
            val allMusics = TreeMap<Char, LinkedHashSet<MusicItem>>()
            while (cursor.moveToNext()) {
                val musicItem = MusicItem()
                musicItem.musicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                val mDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                //跳过 musicstore 目录下的音乐
                if (musicItem.musicPath?.startsWith(MusicStoreUtils.musicStoreDir) == true) {
                    // A null path is not skipped here; musicFilter returns false for it, so it is
                    // dropped below.
                    continue
                }
                // Both bounds are inclusive: a track of exactly minDurationMs or maxDurationMs is
                // kept.
                if (mDuration < minDurationMs || mDuration > maxDurationMs) {
                    continue
                }
                // Stored in whole seconds, truncated: 125,900 ms becomes 125.
                musicItem.musicDuration = mDuration / 1000
                musicItem.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                musicItem.name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                musicItem.singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                musicItem.musicSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)).toInt()
                musicItem.isLocalMusic = 1
                // Album art is looked up before the filters below, so every row that passes the
                // path and duration checks costs one more query.
                val imgUrl = getAlbumArt(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)))
                musicItem.imgUrl = if (!imgUrl.isNullOrEmpty()) {
                    "file://${imgUrl}"
                } else {
                    null
                }

                //非音乐类型不显示
                val mIsMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0
                // M5 Note不判断是否为音乐, 特殊机型兼容方案
                if ((mIsMusic || "M5 Note" == mModel) && FileUtils.isFileExists(musicItem.musicPath) && musicFilter(musicItem.musicPath)) {
                    // On the "M5 Note" model, rows are accepted even when IS_MUSIC is 0.
                    val alphabet = getIndex(musicItem.name)
                    when (allMusics[alphabet]) {
                        null -> {
                            // Each bucket is a LinkedHashSet, keeping the query's title order and
                            // dropping items equal to one already added.
                            allMusics[alphabet] = LinkedHashSet<MusicItem>().apply { this.add(musicItem) }
                        }
                        else -> {
                            allMusics[alphabet]?.add(musicItem)
                        }
                    }

                }
            }
            cursor.close()
            val localMusicResult = ArrayList<MusicItem>()
            // Buckets are joined in TreeMap key order: '&' entries first, then digits, then
            // letters.
            allMusics.values.forEach { value -> localMusicResult.addAll(value) }
            localMusicResult
        }


    }

}
