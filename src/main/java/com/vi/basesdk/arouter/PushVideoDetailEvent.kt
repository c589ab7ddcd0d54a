/*
 * Sly bus message that carries a single pushed resource id, pushResId.
 */
package com.vi.basesdk.arouter

import tv.athena.core.sly.SlyMessage

data class PushVideoDetailEvent constructor(val pushResId: Long) : SlyMessage
