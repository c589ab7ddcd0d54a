/*
 * Sends converter callbacks back to the main thread for an InputOpenCameraHandler step. An error
 * reports through listener, and an end advances the chain with proceed. Both paths release
 * handler.converter and set it to null. handler, component and listener must be assigned before
 * any callback fires.
 */
package com.ixvera.bi.videoeditor.component

import com.alrabex.api.process.IMediaListener
import com.ixvera.bi.videoeditor.VideoEditException

/**
 * Conversion listener
 */
class GifConvertListener : IMediaListener {
    lateinit var handler:InputOpenCameraHandler
    lateinit var component: InputOpenCameraComponent
    lateinit var listener: OnHandleListener

    override fun onProgress(progress: Float) {}

    override fun onError(errorCode: Int, message: String) {
        handler.mainHandler.post {
            // The message reads lastCommand before the converter is released, while it is still
            // set.
            listener.onError(
                    component, VideoEditException("视频转gif失败(" + errorCode + ")," + message, "failed to convert image to video:" + handler.converter?.lastCommand))
            //移除命令，准备下一轮
            handler.converter?.release()
            handler.converter = null
        }
    }

    override fun onExtraInfo(i: Int, s: String) {}

    override fun onEnd() {
        handler.mainHandler.post {
            //移除命令，准备下一轮
            handler.converter?.release()
            handler.converter = null
            handler.proceed(component, listener)
        }
    }
}
