package com.dralavo.davinci.editor.segment

/**
 * Look of the cut-out selection on the mask view.
 */
object MaterialSelection {

    /** Colour the selected (kept) part of a mask is tinted with. */
    const val threshold: Int = 0x80FF5A5A.toInt()
}
