/*
 * Declares the same publish and cover-choice callbacks as OnPublishCallback, as a separate type.
 */
package com.vi.minivideo.main.camera.edit

interface OnPublishClickListener {
    fun onPublishClick(isPrivate: Boolean, saveLocal: Boolean, description: String)
    fun chooseCover()
}
