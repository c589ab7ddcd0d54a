/*
 * Singleton holder keeping one shared FieldCache in its companion object.
 */
package saveme

class SaveHolder private constructor() {

    companion object {
        @JvmStatic
        val instance: SaveHolder = SaveHolder()

        private val helper = FieldCache()
    }
}
