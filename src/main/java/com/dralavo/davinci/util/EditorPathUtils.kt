package com.dralavo.davinci.util

import android.content.Context
import com.dralavo.davinci.editor.ServiceLocator
import java.io.File

/**
 * Directories of the editor: the root (the option's cacheDir, else davinci/ in the app's files),
 * its temp dir (wiped on each fresh start) with the masks and segment copies, and the results.
 */
object EditorPathUtils {

    fun getRootDir(context: Context): String {
        val dir = ServiceLocator.option?.cacheDir?.let { File(it) }
            ?: File(context.getExternalFilesDir(null) ?: context.filesDir, "davinci")
        dir.mkdirs()
        return dir.absolutePath
    }

    fun getTempDir(context: Context): String = subDir(getRootDir(context), "temp")

    fun getMaskDir(context: Context): String = subDir(getTempDir(context), "mask")

    fun segmentDir(context: Context): String = subDir(getTempDir(context), "segment")

    /** A new file path for an exported image. */
    fun createResultPath(context: Context): String {
        return File(subDir(getRootDir(context), "result"), "davinci_${System.currentTimeMillis()}.jpg").absolutePath
    }

    private fun subDir(parent: String, name: String): String {
        val dir = File(parent, name)
        dir.mkdirs()
        return dir.absolutePath
    }
}
