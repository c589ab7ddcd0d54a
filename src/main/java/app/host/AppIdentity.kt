/*
 * Read-only app, user and device identity values; every parameter has a default.
 */
package app.host

class AppIdentity constructor(
    val appId: Int = 0,
    val userId: Long = 0L,
    val userAgent: String = "",
    val deviceId: String = "",
    val country: String = ""
)
