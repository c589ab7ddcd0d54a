package tv.athena.crash.impl

import tv.athena.crash.api.ICrashConfig

/**
 * 默认配置
 *
 */
object CrashConfig : ICrashConfig {
}
