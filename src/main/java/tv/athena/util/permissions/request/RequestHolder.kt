package tv.athena.util.permissions.request

/**
 * Declares an empty internal singleton in this package with no members or state.
 */
internal object RequestHolder
