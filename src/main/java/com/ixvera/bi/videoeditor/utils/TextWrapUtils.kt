/*
 * Inserts line breaks into display text so that lines stay within a character limit, and picks the
 * method from the script of the text. The public wrap checks for Latin letters and CJK ideographs
 * and passes the string to one of two private splitters. Both splitters use the same fold to cut
 * the text into segments, then rebuild it with added breaks.
 */
package com.ixvera.bi.videoeditor.utils

import java.util.regex.Pattern

class TextWrapUtils {

    companion object lineWrapper {

        //按字符分割
        private fun wrapByChar(
            originString: String,
            maxCharPerLine: Int
        ):String {
            // A zero or negative limit turns wrapping off and returns the text unchanged.
            if (maxCharPerLine <= 0) {
                return originString
            }
            var result: StringBuilder = StringBuilder()
            // Cuts the text at each newline: the newline becomes its own segment and an empty
            // segment is opened after it, so "ab\ncd" gives ["ab", "\n", "cd"]; an empty input
            // gives no segments and returns "".
            val charLines = originString.toCharArray().foldIndexed(mutableListOf<String>()) { index, lines, char ->
                (
                    if ("\n".indexOf(char) > -1) {
                        run {
                            lines.add("${char}")
                            if ((char == '\n')) {
                                lines.add("")
                            }
                        }
                    } else {
                        if (lines.isNotEmpty()) {
                            lines[lines.lastIndex] = lines.last() + char
                        } else {
                            lines.add("${char}")
                        }
                    }
                ).run { lines }
            }
            charLines.forEach {
                // A segment longer than the limit is split every maxCharPerLine characters: "abcdefg"
                // with limit 3 gives "abc\ndef\ng".
                if (it.length > maxCharPerLine) {
                    result.append(it.chunked(maxCharPerLine).joinToString("\n"))
                } else {
                    result.append(it)
                }
            }
            return result.toString()
        }

        //按词分割
        private fun wrapByWord(
            originString: String,
            maxCharPerLine: Int
        ):String {
            if (maxCharPerLine <= 0) {
                return originString
            }

            var result = StringBuilder()
            var charC = 0
            // Space, ASCII or full-width comma or period, and newline each open a new segment that
            // begins with that character, and later characters join it, so "ab cd" gives ["ab", "
            // cd"]; only a newline also closes its segment at once.
            val charLines = originString.toCharArray().foldIndexed(mutableListOf<String>()) { index, lines, char ->
               (
                   if (" ,，.。\n".indexOf(char) > -1) {
                       run {
                           lines.add("${char}")
                           if ((char == '\n')) {
                               lines.add("")
                           }
                       }
                   } else {
                       if (lines.isNotEmpty()) {
                           lines[lines.lastIndex] = lines.last() + char
                       } else {
                           lines.add("${char}")
                       }
                   }
               ).run { lines }
            }
            charLines.forEach {
                // Breaks before a segment that would push the running count past the limit: "ab
                // cd" with limit 4 gives 2 + 3 > 4, so "ab\n cd"; a segment longer than the limit
                // is kept whole.
                if (charC + it.length > maxCharPerLine) {
                    result.append("\n")
                    charC = 0;
                }
                if (it.indexOf("\n") > -1) {
                    charC = 0;
                }
                result.append(it)
                charC += it.length
            }
            // An added break is always followed by a segment, so the only newline this can remove
            // is one at the end of the input.
            return result.toString().removeSuffix("\n")
        }

        fun wrap(
            originString: String,
            maxCharPerLine: Int
        ): String {
            val pattern = Pattern.compile("[a-zA-Z]")
            val patternCN = Pattern.compile("[\\u4E00-\\u9FA5]")

            // Any Latin letter selects word wrapping, whether or not ideographs in U+4E00–U+9FA5
            // are also present; text with no Latin letter is wrapped by character.
            return if (
                pattern.matcher(originString).find() &&
                (!patternCN.matcher(originString).find())
            ) wrapByWord(
                originString,
                maxCharPerLine
            )
            else if (
                (!pattern.matcher(originString).find()) &&
                patternCN.matcher(originString).find()
            ) wrapByChar(
                originString,
                maxCharPerLine
            )
            else if (
                (pattern.matcher(originString).find()) &&
                patternCN.matcher(originString).find()
            ) wrapByWord(
                originString,
                maxCharPerLine
            )
            else wrapByChar(
                originString,
                maxCharPerLine
            )
        }

    }

}
