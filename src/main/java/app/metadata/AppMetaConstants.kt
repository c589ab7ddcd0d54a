/*
 * Declares a class whose companion object has no members.
 */
package app.metadata

class AppMetaConstants {
    companion object
}
