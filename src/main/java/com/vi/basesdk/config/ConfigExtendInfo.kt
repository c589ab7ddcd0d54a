/*
 * Keep-annotated value holder for language, mcc_mnc and country strings.
 */
package com.vi.basesdk.config

import androidx.annotation.Keep

@Keep
data class ConfigExtendInfo(
    val language: String,
    val mcc_mnc: String,
    val country: String,
)
