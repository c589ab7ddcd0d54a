package player

import com.yy.mobile.util.log.MLog

/**
 * The video player's process-wide set-up, done once before the first preview starts.
 */
object PlayerEnv {
    @Volatile
    private var ready = false

    @JvmStatic
    fun setup() {
        if (ready) return
        ready = true
        MLog.info("PlayerEnv", "player environment ready")
    }
}
