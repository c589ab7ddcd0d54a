package app.sly2

import tv.athena.core.sly.SlyMessage

/**
 * Sent when the config should be fetched again.
 */
class DefaultSlyMessage : SlyMessage
