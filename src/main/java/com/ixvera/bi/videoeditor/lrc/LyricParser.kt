/*
 * Reads a lyric file into LyricInfo. Lines are scanned in order: a roll-type line sets the type,
 * ori:start and ori:end bracket the rows, and each nonblank line between them is parsed as a
 * line-timed row (type 1) or a word-timed row (type 2). A row that throws while parsing is logged
 * and skipped. A second pass then fills in row ends or gaps and sets the overall start and end
 * times.
 */
package com.ixvera.bi.videoeditor.lrc

import android.text.TextUtils

import com.ixvera.bi.videoeditor.lrc.LyricInfo.LyricRow
import com.ixvera.bi.videoeditor.lrc.LyricInfo.LyricWord

import java.io.File

import logging.Logger

import tv.athena.util.common.FileUtils

// 逐字歌词

internal object LyricParser {

    /**
     * TIME_REGEX matches a [mm:ss.xx] time tag, and WORD_REGEX matches an <offset,length> word
     * tag.
     */
    private val TIME_REGEX = "\\[\\d*:\\d*.\\d*]".toRegex()
    private val WORD_REGEX = "<\\d*,\\d*>".toRegex()

    /**
     * [01:07.22]谁说 再一起  [01:10.22]就不能够
     */
    private fun parseLyricLine(lyric: String): LyricRow {
        // Only the first tag sets the start, and only the text after the last tag is kept. The
        // sample gives start 67220 ms and text 就不能够. A line with no tag throws from first(), which
        // parseLyric catches.
        val start = TIME_REGEX.findAll(lyric).first().value
        val ms = TIME_REGEX.split(lyric).last()
        Logger.debug("LyricParser", "parseLyricLine ${parseTime(start)}, $ms")
        // The end is 0 here; parseLyric later sets it to the next row's start.
        return LyricRow(parseTime(start), 0, ms)

    }


    /**
     * [01:07.22]谁<0,440>说<440,450> 就<6230,440> 一起
     */
    private fun parseLyricWord(lyric: String): LyricRow {
        val time = TIME_REGEX.findAll(lyric).first().value
        val rowStart = parseTime(time)
        val ms = TIME_REGEX.split(lyric).last()
        val row = LyricRow(rowStart, 0, "")
        // The word for each tag is the text from that tag to the next tag or the line end, so any
        // text before the first tag is dropped.
        WORD_REGEX.findAll(ms).forEach { mr ->
            val wordInterval = parseWordTime(mr.value)
            // Sample with row start 67220: <0,440> gives 说 at 67220–67660, and <6230,440> gives 一起
            // at 73450–73890.
            val wordStart = rowStart + wordInterval[0]
            val wordEnd = wordStart + wordInterval[1]

            val end = mr.next()?.range?.first ?: ms.length
            val mid = ms.substring((mr.range.last + 1)..end - 1)
            row.lyric += mid
            row.lyricWord.add(LyricWord(wordStart, wordEnd, mid))
            // The last tag's end becomes the row end, 73890 in the sample.
            if (mr.next() == null) {
                row.end = wordEnd
            }
        }
        Logger.debug("LyricParser", "parseLyricWord $row")
        return row
    }

    /**
     * [01:07.22] gives 1·60000 + 7·1000 + 22·10 = 67220 ms, so the fraction counts as hundredths.
     * There is no colon check beyond count: anything other than one colon returns 0. If there is
     * no dot, seconds and fraction stay 0. Non-numeric parts throw.
     */
    private fun parseTime(time: String): Long {
        val times = time.replace("[", "").replace("]", "").split(":")
        if (times.count() != 2) return 0
        var sec = 0
        var msec = 0
        val min: Int = times[0].toInt()
        val sms = times[1].split(".")
        if (sms.count() == 2) {
            sec = sms[0].toInt()
            msec = sms[1].toInt()
        }
        return (min * 60 * 1000 + sec * 1000 + msec * 10).toLong()
    }

    /**
     * <440,450> gives [440, 450]. Fewer than two numbers throws, which parseLyric catches.
     */
    private fun parseWordTime(time: String): Array<Int> {
        val times = time.replace("<", "").replace(">", "").split(",")
        return arrayOf(times[0].toInt(), times[1].toInt())
    }

    /**
     * Returns type 0 with no rows for an empty path, or when no file exists at the path.
     */
    fun parseLyric(lyricPath: String): LyricInfo {
        if (TextUtils.isEmpty(lyricPath)) {
            Logger.log("LyricParser", "parseLyric error lyricPath:$lyricPath")
            return LyricInfo(0, arrayListOf())
        }
        Logger.info("LyricParser", "parseLyric $lyricPath")
        val lyricList = arrayListOf<LyricRow>()
        var oriType = 0
        var inOri = false
        val inFile = File(lyricPath)
        if (FileUtils.isFileExists(lyricPath)) {
            inFile.forEachLine {
                // These checks run in order on every line, so a line containing roll-type or ori:
                // text counts as a marker, not a lyric. Rows read while the type is still 0 are
                // skipped.
                if (it.contains("roll-type")) {
                    oriType = parseRollType(it)
                } else if (it.contains("ori:start")) {
                    inOri = true
                } else if (it.contains("ori:end")) {
                    inOri = false
                } else if (inOri && it.isNotBlank()) {
                    try {
                        if (oriType == 1) {
                            lyricList.add(parseLyricLine(it))
                        } else if (oriType == 2) {
                            lyricList.add(parseLyricWord(it))
                        }
                    } catch (e: java.lang.Exception) {
                        Logger.errorWithThrowable("LyricParser", "lyricPath ", e)
                    }
                }
            }
            // startTime stays 0 when there are no rows or the type is neither 1 nor 2.
            val info = LyricInfo(oriType, lyricList)
            var endTime = 0L

            when (oriType) {
                1 -> {
                    // Each row ends where the next begins; rows starting at 67220 and 70220 give
                    // the first row end 70220.
                    lyricList.forEachIndexed { i, row ->
                        if (i == 0) {
                            info.startTime = row.start.toInt()
                        }
                        if (i < lyricList.size - 1) {
                            row.end = lyricList[i+1].start
                        }
                    }
                    // The last row has no next start, so it ends at its own start. With no rows
                    // this is 0.
                    endTime = lyricList.lastOrNull()?.start ?: 0L
                }
                2 -> {
                    // Row ends already come from their last word. middle is the gap to the next
                    // row's start and is negative if the rows overlap.
                    lyricList.forEachIndexed { i, row ->
                        if (i == 0) {
                            info.startTime = row.start.toInt()
                        }
                        if (i < lyricList.size - 1) {
                            row.middle = (lyricList[i+1].start - row.end).toInt()
                        }
                        Logger.debug("LyricParser", "$i $row")
                    }
                    endTime = lyricList.lastOrNull()?.end ?: 0L
                }
            }
            // For type 1, this setter also writes the last row's end.
            info.endTime = endTime.toInt()
            return info
        }
        return LyricInfo(0, arrayListOf())
    }

    /**
     * [roll-type:2] gives 2. This runs outside parseLyric's try block, so a missing colon or a
     * non-number ends the whole parse with an exception.
     */
    private fun parseRollType(rollType: String): Int {
        return rollType.replace("[", "").replace("]", "").split(":")[1].toInt()
    }

}
