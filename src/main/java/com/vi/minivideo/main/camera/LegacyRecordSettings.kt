/*
 * Reads five legacy record and edit settings from CommonPref into one read-only snapshot, with a
 * fresh read on each loadSettings call.
 */
package com.vi.minivideo.main.camera

import com.yy.mobile.util.pref.CommonPref

internal object LegacyRecordSettings {
    class Snapshot(
        val recordBeautyIntensity: Float,
        val recordThinFaceIntensity: Float,
        val recordBigEyeIntensity: Float,
        val recordFilterName: String,
        val editFilterName: String
    )

    /**
     * When a key is absent, the intensities come back as -1f and the filter names as the
     * empty-string default.
     */
    fun loadSettings(): Snapshot = Snapshot(
        recordBeautyIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BEAUTY_INTENSITY", -1f),
        recordThinFaceIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_THIN_FACE_INTENSITY", -1f),
        recordBigEyeIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BIG_EYE_INTENSITY", -1f),
        recordFilterName = CommonPref.instance().getString("LEGACY_RECORD_FILTER_NAME", ""),
        editFilterName = CommonPref.instance().getString("LEGACY_EIDT_FILTER_NAME", "")
    )
}
