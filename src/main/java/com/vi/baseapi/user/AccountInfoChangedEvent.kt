package com.vi.baseapi.user

import tv.athena.core.sly.SlyMessage

/**
 * 账号数据变更的广播
 */
data class AccountInfoChangedEvent constructor(val account: Account) : SlyMessage
