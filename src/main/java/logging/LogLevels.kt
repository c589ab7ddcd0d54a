/*
 * Exposes five fixed numeric log levels, verbose 1 up to error 5, as read-only properties of one
 * shared instance that read private companion fields.
 */
package logging

class LogLevels private constructor() {
    val verbose: Int
        get() {
            return Companion.verbose
        }
    val debug: Int
        get() {
            return Companion.debug
        }
    val info : Int
        get() {
            return Companion.info
        }
    val warn: Int
        get() {
            return Companion.warn
        }
    val error: Int
        get() {
            return Companion.error
        }

    companion object {
        @JvmStatic
        val instance: LogLevels = LogLevels()

        private var verbose = 1
        private var debug = 2
        private var info = 3
        private var warn = 4
        private var error = 5
    }
}
