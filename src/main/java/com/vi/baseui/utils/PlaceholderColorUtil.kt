/*
 * Returns a placeholder background colour for a list position by cycling through a fixed set of
 * eight colour resources, so the same position always gets the same colour.
 */
package com.vi.baseui.utils

import com.vi.baseui.R

object PlaceholderColorUtil {

    private val tag = "PlaceholderColorUtil"

    private val placeholderColors = intArrayOf(
        R.color.placeholderBg1,
        R.color.placeholderBg2,
        R.color.placeholderBg3,
        R.color.placeholderBg4,
        R.color.placeholderBg5,
        R.color.placeholderBg6,
        R.color.placeholderBg7,
        R.color.placeholderBg8
    )

    /**
     * Returns a colour resource ID, not a resolved colour; for example, position 10 gives 10 % 8 =
     * 2, which is placeholderBg3.
     */
    fun getPlaceholderColor(position: Int): Int {
        return placeholderColors[position % (placeholderColors.size)]
    }
}
