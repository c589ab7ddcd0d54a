/*
 * Returns a one-letter initial for a string by encoding it as GB2312 and reading the first two
 * bytes as a zone-and-position code. conversionStr re-decodes the bytes as ISO8859-1, so each char
 * holds one raw byte value. A code inside the table is matched against the li_SecPosValue
 * intervals to pick a letter from lc_FirstLetter; any other input falls back to its first
 * character.
 */
package com.bi.musicstore.music.utils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import logging.Logger

/**
 * Maps the GB2312 position code of a Chinese character to the first letter of its pinyin.
 */
object ChineseCharToPinYin {

    /**
     * These are ascending lower bounds: the interval [li_SecPosValue[i], li_SecPosValue[i+1]) maps
     * to lc_FirstLetter[i], so this array holds one more entry than the letter array (24 against
     * 23).
     */
    private val li_SecPosValue = intArrayOf(1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558,
            4684, 4925, 5249, 5590)

    private val lc_FirstLetter = arrayOf("a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "o",
            "p", "q", "r", "s", "t", "w", "x", "y", "z")


    /**
     * Encodes content with the first charset and decodes the bytes with the second; if the caught
     * exception occurs, it is logged and the input is returned unchanged.
     */
    private fun conversionStr(content: String?, charsetName: String?, toCharsetName: String?): String? {
        var content = content
        try {
            val c1 = Charset.forName(charsetName)
            val bs = content!!.toByteArray(c1)
            val c2 = Charset.forName(toCharsetName)
            content = String(bs, c2)
        } catch (e: UnsupportedEncodingException) {
            Logger.errorWithThrowable("ChineseCharToPinYin", "encoding converse error ", e)
        }
        return content
    }

    /**
     * get first pinyin
     */
    @JvmStatic
    fun getFirstLetter(chinese: String?): String {
        var retStr = ""
        if (chinese != null) {
            val strTemp = chinese
            val iLen2: Int
            var i = 0
            var iLen1 = strTemp.length - 1
            var bFirst = false
            // skip leading and trailing blanks
            while (i <= iLen1) {
                val isBlank = strTemp[if (!bFirst) i else iLen1] <= ' '
                if (!bFirst) {
                    if (!isBlank) {
                        bFirst = true
                    } else {
                        i++
                    }
                } else {
                    if (!isBlank) {
                        break
                    } else {
                        iLen1--
                    }
                }
            }
            iLen2 = iLen1 + 1
            // Only this emptiness check uses the trimmed range, and blank input returns "". The
            // conversion below uses the untrimmed string.
            if (strTemp.subSequence(i, iLen2).toString().length == 0) {
                return retStr
            }
            val strGB2312 = conversionStr(chinese, "GB2312", "ISO8859-1")
            retStr = strGB2312!!
            i = 0
            if (strGB2312!!.length > 1) {
                // Subtracting 160 from each byte gives zone and position; bytes 176 and 161 give
                // 16*100+1 = 1601, the first interval, which yields "a".
                val ci1 = strGB2312!![i].toInt() - 160
                val ci2 = strGB2312[1].toInt() - 160
                val ci = ci1 * 100 + ci2

                i = 0
                if (ci in 1601..5589) {
                    while (i <= 22) {
                        if (ci >= li_SecPosValue[i] && ci < li_SecPosValue[i + 1]) {
                            return lc_FirstLetter[i]
                        }
                        i++
                    }
                } else {
                        // ASCII such as "ab" gives a negative code, so the first character "a" is
                        // returned; a one-char result skips this and is returned whole.
                        val convertStr = conversionStr(strGB2312, "ISO8859-1", "GB2312")
                        retStr = convertStr!!.substring(0, 1)
                }
            }
        }
        return retStr
    }

}
