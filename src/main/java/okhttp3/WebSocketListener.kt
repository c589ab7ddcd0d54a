package okhttp3

import okio.ByteString

/** Web socket callbacks; each one does nothing unless overridden. */
abstract class WebSocketListener {
    open fun a(webSocket: WebSocket, code: Int, reason: String) = Unit

    open fun b(webSocket: WebSocket, code: Int, reason: String) = Unit

    open fun c(webSocket: WebSocket, t: Throwable, response: Response?) = Unit

    open fun d(webSocket: WebSocket, text: String) = Unit

    open fun e(webSocket: WebSocket, bytes: ByteString) = Unit

    /**
     * Unlike c, this callback always receives a non-null Response.
     */
    open fun f(
        webSocket: WebSocket,
        response: Response
    ) = Unit

}
