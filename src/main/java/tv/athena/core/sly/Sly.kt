/*
 * Static-style facade over SlyBridge: send, subscribe and unsubscribe delegate to it, and the
 * remaining methods are aliases of those three.
 */
package tv.athena.core.sly

class Sly {
    companion object Api {
        /**
         * Both fields expose the companion object to Java as static fields of Sly.
         */
        @JvmField val api = this
        @JvmField val Companion = this

        fun send(message: SlyMessage) {
            SlyBridge.post(message)
        }

        fun subscribe(observer: Any): Boolean {
            return SlyBridge.subscribe(observer)
        }

        fun unsubscribe(observer: Any): Boolean {
            return SlyBridge.unsubscribe(observer)
        }

        fun post(message: SlyMessage) = send(message)

        fun postMessage(message: SlyMessage) = send(message)

        fun register(observer: Any) = subscribe(observer)

        fun unSubscribe(observer: Any) = unsubscribe(observer)

        fun unregister(observer: Any) = unsubscribe(observer)

    }
}
