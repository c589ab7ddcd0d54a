/*
 * Holds only a private log tag string and defines nothing else.
 */
package com.ixvera.ailove.account.loginaliyun

object OneKeyAuthConfig {
    private val TAG = "OneKeyAuthSDK"
}
