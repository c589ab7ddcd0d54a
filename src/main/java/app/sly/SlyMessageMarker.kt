/*
 * Declares an empty SlyMessage type carrying no data of its own.
 */
package app.sly

import tv.athena.core.sly.SlyMessage

class SlyMessageMarker : SlyMessage
