package com.vi.baseapi.user

/**
 * Receive Push message event
 */
data class ReceivePushMessageEvent constructor(val data: PushMessage)
