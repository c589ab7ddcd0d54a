/*
 * Pairs a file name with its URL in a token response's file list.
 */
package com.vi.basesdk.oss

import androidx.annotation.Keep

@Keep
data class FileObjsBean(val fileName: String, val url: String)
