/*
 * Pairs an official string with a CopyWriting set of texts.
 */
package com.vi.baseapi.share

import androidx.annotation.Keep

@Keep
data class ShareSetting(
    var official: String,
    var copywriting: CopyWriting
)
