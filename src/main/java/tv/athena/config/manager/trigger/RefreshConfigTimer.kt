/*
 * Schedules a repeating alarm that broadcasts the refresh action RefreshConfigReceiver listens
 * for, with the period read from the refresh_interval_time config key. start runs setup once per
 * instance after a delay: it schedules the alarm, then registers a key-change callback so that a
 * new interval reschedules it. Each schedule cancels the previous alarm first, so only one stays
 * active.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import logging.Logger
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.config.manager.trigger.RefreshConfigReceiver.Companion.CONFIG_REFRESH_ACTION
import tv.athena.config.manager.trigger.RefreshConfigReceiver.Companion.REFRESH_TIME
import app.AppContext
import tv.athena.util.TimeUtils
import tv.athena.util.taskexecutor.CoroutinesTask

class RefreshConfigTimer {

    private val requestCode = 11112222
    private var started = false

    @SuppressLint("CheckResult")
    private fun initAsync() {
        CoroutinesTask {
            scheduleAlarmFromAppContext()
            addKeyChangeListener()
        }.runDelay(1000)
    }

    private fun addKeyChangeListener() {
        Logger.infoFormat("AppConfig", "register Key %s Changed Event! ", REFRESH_TIME)
        AppConfig.instance.addKeyChangedCallBack(REFRESH_TIME, object : ConfigKeyChangedCallBack() {
            override fun keyChanged(valuse: String) {
                Logger.infoFormat("AppConfig", "Key %s Changed! ", REFRESH_TIME)
                scheduleAlarmFromAppContext()
            }
        })
    }

    private fun scheduleAlarm(ctx: Context) {
        Logger.info("AppConfig", "set repeating refresh config Alarm  ")
        val intent = Intent(CONFIG_REFRESH_ACTION)

        // FLAG_IMMUTABLE exists only from API 23, so older releases use FLAG_UPDATE_CURRENT alone.
        val flags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pi = PendingIntent.getBroadcast(ctx, requestCode, intent, flags)
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The config value is in seconds, so a value of 3600 becomes 3,600,000 ms.
        val interval: Long = AppConfig.instance.getLong(REFRESH_TIME, TimeUtils.Hours.toSeconds(6L)) * 1000
        am.cancel(pi)
        // The first trigger is the current time, so each reschedule fires a refresh at once, and
        // RTC does not wake a sleeping device.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, pi)
    }

    private fun scheduleAlarmFromAppContext() {
        val ctx = AppContext.getContext()
        ctx?.let { scheduleAlarm(it) }
    }

    fun start() {
        if (!started) {
            started = true
            initAsync()
        }
    }
}
