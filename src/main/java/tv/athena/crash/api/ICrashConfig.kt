package tv.athena.crash.api

/**
 * Settings of the crash-report service; CrashConfig is the default.
 */
interface ICrashConfig
