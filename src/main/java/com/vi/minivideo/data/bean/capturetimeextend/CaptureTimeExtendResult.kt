/*
 * Reply of isCaptureMaxTimeExtended; a missing data or extend field reads as not extended.
 */
package com.vi.minivideo.data.bean.capturetimeextend

data class CaptureTimeExtendResult(var code: Int = -1, var data: CaptureTimeExtendResultData? = null) {
    data class CaptureTimeExtendResultData(var extend: Boolean = false)
}
