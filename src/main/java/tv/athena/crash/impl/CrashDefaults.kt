/*
 * A singleton holding two private Long constants, visible only inside this object.
 */
package tv.athena.crash.impl

object CrashDefaults {
    private const val TIMEOUT_MS = 150_000L
    private const val MAX_RETRIES = 3L
}
