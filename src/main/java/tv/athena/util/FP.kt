package tv.athena.util

/**
 * Null-safe emptiness checks.
 */
object FP {

    @JvmStatic
    fun empty(s: CharSequence?): Boolean = s == null || s.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
