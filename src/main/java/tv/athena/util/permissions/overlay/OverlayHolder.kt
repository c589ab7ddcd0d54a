package tv.athena.util.permissions.overlay

/**
 * Declares an empty internal singleton in this package with no members or state.
 */
internal object OverlayHolder
