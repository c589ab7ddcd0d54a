/*
 * The stages of a recording segment. fromOrdinal maps any ordinal other than 1 or 2 to NONE.
 */
package com.ixvera.bi.videoeditor.record

enum class RecordState {
    NONE, RECORDING, FINISH;

    companion object {
        fun fromOrdinal(ordinal: Int): RecordState = when (ordinal) {
            1 -> RECORDING
            2 -> FINISH
            else -> NONE
        }
    }
}
