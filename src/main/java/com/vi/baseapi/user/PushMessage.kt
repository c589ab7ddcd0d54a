package com.vi.baseapi.user

/**
 * Push message model class
 * @property  messageType user data push message type
 * @property  desc push message description
 * @property  serverName push message server name
 * @property  methodName  push message method name
 * @property  data user data body
 * @property  headers header data
 */
data class PushMessage(
    val messageType: Int,
    val data: String,
    val desc: String,
    val serverName: String,
    val methodName: String,
    val headers: Map<String, String>
)
