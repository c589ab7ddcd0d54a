/*
 * Lets the publish dialog pass its chosen options, description and cover-choice requests to its
 * host.
 */
package com.vi.minivideo.main.camera.edit

interface OnPublishCallback {
    fun onPublishClick(isPrivate: Boolean, saveLocal: Boolean, description: String)
    fun chooseCover()
}
