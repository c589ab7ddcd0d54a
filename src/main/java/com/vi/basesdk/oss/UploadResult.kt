/*
 * Upload batch state: the per-file records, an integer progress and two mutable status flags.
 */
package com.vi.basesdk.oss

data class UploadResult(
    val infos: List<UploadInfo2>,
    var progress: Int,
    var isFinished: Boolean = false,
    var isGetSession: Boolean = false,
) {
    override fun toString(): String = "UploadResult(infos=$infos, " +
        "progress=$progress, " +
        "isFinished=$isFinished, " +
        "isGetSession=$isGetSession)"
}
