package tv.athena.crash.api

/**
 * The crash-report service that Axis hands out; CrashServiceImpl registers under it.
 */
interface ICrashService
