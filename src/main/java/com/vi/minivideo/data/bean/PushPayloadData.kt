/*
 * Holds the fields of a push message as mutable properties: id, title, text, link and type codes,
 * plus layout, action and foreground-notify control numbers.
 */
package com.vi.minivideo.data.bean

data class PushPayloadData(var pushId: Long,
                           var layout: Long,
                           var pushTitle: String,
                           var skiplink: String,
                           var foregroundNotify_ctrl: Long,
                           var skiptype: Int,
                           var action: Int,
                           var type: Int,
                           var pushtext: String)
