/*
 * Data event holding a mutable Long resId for a video play request.
 */
package app.event

data class PlayVideoEvent(var resId: Long)
