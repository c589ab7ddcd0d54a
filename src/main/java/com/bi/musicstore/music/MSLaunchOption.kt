package com.bi.musicstore.music

import java.io.File

/**
 * How the store is opened: where it keeps its downloads, whether and how long a chosen track is
 * clipped, and which tabs and entries it shows. An unset flag keeps the store's default.
 */
class MSLaunchOption {
    var cacheDir: File? = null
    var needRealClip: Boolean? = null
    var clipDurationS: Long? = null
    var showUploadEntry: Boolean? = null
    var showSearchLayout: Boolean? = null
    var showLocalMusic: Boolean? = null
    var showNetMusic: Boolean? = null
    var selectTabId: Int? = null
    var showProviderTv: Boolean? = null
    var showLyricIcon: Boolean? = null
    var hideReportView: Boolean? = null
    var showRecommendView: Boolean = true
    var minDurationMs: Long? = null
    var maxDurationMs: Long? = null
    var permissionCheckAndGranted: Boolean? = null
}
