/*
 * Per-file upload record that pairs a local File with its uploaded URL, name and size, plus a
 * request id, start and end times and a session URI that callers may update as the upload runs.
 */
package com.vi.basesdk.oss

import androidx.annotation.VisibleForTesting
import java.io.File

data class UploadInfo2 constructor(
    val localFile: File,
    val uploadedUrl: String,
    val uploadedName: String,
    var uploadedSize: Long,
    var ossReqId: String = "",
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    @VisibleForTesting
    internal var sessionUri: String = "",
) {

    /**
     * Declared in the body, so the generated equals, hashCode and copy ignore it; markFinished is
     * the only setter shown.
     */
    var finished: Boolean = false

    fun markFinished() {
        finished = true
    }

    override fun toString(): String = "UploadInfo(localFile=$localFile, " +
        "uploadedUrl=$uploadedUrl, " +
        "uploadedName=$uploadedName, " +
        "uploadedSize=$uploadedSize, " +
        "ossReqId=$ossReqId, " +
        "startTime=$startTime, " +
        "endTime=$endTime, " +
        "sessionUri=$sessionUri)"
}
