package tv.athena.util.common

import java.io.File

/**
 * File helpers taking paths; a null or blank path counts as a missing file.
 */
object FileUtils {

    private fun fileOf(path: String?): File? = if (path.isNullOrBlank()) null else File(path)

    @JvmStatic
    fun isFileExists(path: String?): Boolean = fileOf(path)?.exists() == true

    @JvmStatic
    fun createOrExistsDir(path: String?): Boolean {
        val dir = fileOf(path) ?: return false
        return if (dir.exists()) dir.isDirectory else dir.mkdirs()
    }

    /** Deletes a file or a whole directory. */
    @JvmStatic
    fun delete(path: String?): Boolean {
        val file = fileOf(path) ?: return false
        return !file.exists() || file.deleteRecursively()
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = deleteFile(fileOf(path))

    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        if (file == null) return false
        return !file.exists() || (file.isFile && file.delete())
    }

    @JvmStatic
    fun copyFile(src: String?, dest: String?): Boolean {
        return copyFile(fileOf(src), fileOf(dest))
    }

    @JvmStatic
    fun copyFile(src: File?, dest: File?): Boolean {
        if (src == null || dest == null || !src.isFile) return false
        return try {
            src.copyTo(dest, true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Copies a file or a directory with its contents. */
    @JvmStatic
    fun copy(src: String?, dest: String?): Boolean {
        val from = fileOf(src) ?: return false
        val to = fileOf(dest) ?: return false
        return try {
            from.exists() && from.copyRecursively(to, true)
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun moveFile(src: String?, dest: String?): Boolean {
        val from = fileOf(src) ?: return false
        val to = fileOf(dest) ?: return false
        if (!from.isFile) return false
        if (to.exists()) to.delete()
        return from.renameTo(to) || (copyFile(from, to) && from.delete())
    }

    /** Moves a file or a directory. */
    @JvmStatic
    fun move(src: String?, dest: String?): Boolean {
        val from = fileOf(src) ?: return false
        return if (from.isDirectory) copy(src, dest) && from.deleteRecursively() else moveFile(src, dest)
    }
}
