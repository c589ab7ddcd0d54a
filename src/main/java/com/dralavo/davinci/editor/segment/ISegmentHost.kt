package com.dralavo.davinci.editor.segment

import android.content.Context
import android.graphics.Matrix

/**
 * The view that a [BaseSegmentOperate] edits: its context, the size of its picture and the
 * matrix the picture is shown with.
 */
interface ISegmentHost {
    fun getCurrentMatrix(): Matrix

    fun getOriginalWidth(): Int

    fun getOriginalHeight(): Int

    fun getHostContext(): Context
}
