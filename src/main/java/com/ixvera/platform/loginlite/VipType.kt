/*
 * Integer codes for membership level: default or VIP.
 */
package com.ixvera.platform.loginlite

object VipType {
    const val DEFAULT = 0
    const val VIP = 1
}
