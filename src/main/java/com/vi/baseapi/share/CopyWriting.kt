/*
 * Holds nine mutable, non-null text fields of share-related copy.
 */
package com.vi.baseapi.share

import androidx.annotation.Keep

@Keep
data class CopyWriting(
    var preRecom: String,
    var preLoginRecom: String,
    var makeRecom: String,
    var biugoTitle: String,
    var inviteDesc: String,
    var materialRecom: String,
    var materialLoginRecom: String,
    var musicRecom: String,
    var musicLoginRecom: String
)
