/*
 * Holds a Long state and an Int tips value as one result.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

data class ActionResult(
        val state: Long,
        val tips: Int
    )
