/*
 * Holds parsed lyrics: a type code, the rows, and overall start and end times in milliseconds.
 * LyricParser uses type 1 for line-timed rows, type 2 for rows with per-word timing, and type 0
 * when nothing was read. Setting endTime on a type 1 info also writes that value into the last
 * row's end. Equality and hashing use the type and the rows only, so startTime and endTime are
 * ignored. Rows in turn compare by start, end and text alone.
 */
package com.ixvera.bi.videoeditor.lrc

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

class LyricInfo(
    private val type: Int,
    val lyricList: ArrayList<LyricRow>
) {
    var startTime = 0
    var endTime = 0
        set(value) {
            field = value
            // LyricParser passes the last row's start here for type 1, so that row ends where it
            // starts until a larger endTime is set.
            if (type == 1 && lyricList.isNotEmpty()) {
                lyricList.last().end = field.toLong()
            }
        }

    /**
     * Marks 1 and 2 for lint only (source retention); the constructor parameter carries no
     * annotation, and LyricParser also passes 0.
     */
    @IntDef(1, 2)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    /**
     * start and end are milliseconds; for type 2, LyricParser sets middle to the gap before the
     * next row's start.
     */
    class LyricRow(val start: Long, var end: Long, var lyric: String) {
        var middle = 0
        var shownMiddle = false
        private var offset = -1f
        val lyricWord = arrayListOf<LyricWord>()

        override fun toString(): String {
            return "LyricRow(start=$start, end=$end, lyric='$lyric', middle=$middle, shownMiddle=$shownMiddle, offset=$offset, lyricWord=$lyricWord)"
        }

        /**
         * middle, shownMiddle, offset and lyricWord are left out, so rows with different word
         * timings can still be equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LyricRow) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (lyric != other.lyric) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + lyric.hashCode()
            return result
        }
    }

    /**
     * Times are absolute milliseconds: start is the row start plus the word's offset, and end is
     * start plus its length.
     */
    class LyricWord(val start: Long, val end: Long, val word: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LyricWord) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (word != other.word) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + word.hashCode()
            return result
        }

        override fun toString(): String {
            return "LyricWord(start=$start, end=$end, word=$word)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LyricInfo) return false

        if (type != other.type) return false
        if (lyricList != other.lyricList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + lyricList.hashCode()
        return result
    }

    override fun toString(): String {
        return "LyricInfo(type=$type, lyricList=$lyricList)"
    }

    companion object


}
