/*
 * SlyMessage event carrying a single flag, isPreviewPage.
 */
package app.preview.event

import tv.athena.core.sly.SlyMessage

data class PreviewFragmentChanged(
    val isPreviewPage: Boolean
) : SlyMessage
