package tv.athena.core.sly

class Sly {
    /**
     * Static entry points. subscribe returns true only when at least one binder was attached.
     */
    companion object Api {
        fun send(message: SlyMessage) {
            SlyBridge.post(message)
        }

        fun subscribe(observer: Any): Boolean {
            return SlyBridge.subscribe(observer)
        }

        fun unsubscribe(observer: Any): Boolean {
            return SlyBridge.unsubscribe(observer)
        }

    }
}
