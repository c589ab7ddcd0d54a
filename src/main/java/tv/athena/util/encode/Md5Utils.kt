package tv.athena.util.encode

import java.security.MessageDigest

/**
 * MD5 as lower-case hex.
 */
object Md5Utils {
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
