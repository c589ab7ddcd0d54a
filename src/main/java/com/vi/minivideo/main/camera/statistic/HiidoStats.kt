/*
 * Keeps one process-wide HiidoParams instance and forwards reads and writes of its draft id and
 * source to it.
 */
package com.vi.minivideo.main.camera.statistic

object HiidoStats {
    private val params = HiidoParams(0, 0)

    fun getDraftId() = params.draftId

    fun getFrom() = params.getFrom()

    fun setDraftId(draftId: Long) {
        params.draftId = draftId
    }

    fun setFrom(from: Int) {
        params.setFrom(from)
    }
}
