/*
 * Declares an empty singleton object that has no members and no state.
 */
package tv.athena.crash.impl

object CrashHelper {
}
