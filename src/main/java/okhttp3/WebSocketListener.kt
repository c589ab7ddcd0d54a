package okhttp3

import okio.ByteString

/** Web socket callbacks; each one does nothing unless overridden. */
abstract class WebSocketListener {
    open fun onClosed(webSocket: WebSocket, code: Int, reason: String) = Unit

    open fun onClosing(webSocket: WebSocket, code: Int, reason: String) = Unit

    open fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = Unit

    open fun onMessage(webSocket: WebSocket, text: String) = Unit

    open fun onMessage(webSocket: WebSocket, bytes: ByteString) = Unit

    /**
     * Unlike onFailure, this callback always receives a non-null Response.
     */
    open fun onOpen(
        webSocket: WebSocket,
        response: Response
    ) = Unit

}
