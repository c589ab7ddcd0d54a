/*
 * Bridges the periodic refresh broadcast into the Sly message bus. Every received intent is
 * logged, and only the refresh action posts a DefaultSlyMessage.
 */
package tv.athena.config.manager.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.sly2.DefaultSlyMessage
import logging.Logger
import tv.athena.core.sly.Sly

class RefreshConfigReceiver : BroadcastReceiver() {

    companion object {
        const val CONFIG_REFRESH_ACTION = "action.com.duowan.config.refresh"
        const val REFRESH_TIME = "refresh_interval_time"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.info("AppConfig", "Receive intent: $intent")
        val action = intent.action
        // The constant comes first so that a null action compares false.
        if (CONFIG_REFRESH_ACTION == action) {
            Sly.send(DefaultSlyMessage())
        }
    }
}
