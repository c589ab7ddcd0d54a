/*
 * Empty object with no members, marked deprecated by its annotation.
 */
package com.vi.basesdk.arouter

@Deprecated("使用 arouter://app.example/ ARouter支持自动")
object ARouterCompat {
}
