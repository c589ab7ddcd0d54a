package com.vi.baseapi.service.protocol

import tv.athena.core.sly.SlyMessage

/**
 * Desciption: 连接状态变更事件
 * [preStatus] 变更之前状态 @IProtocolService.Status
 * [curStatus] 变更之后状态 @IProtocolService.Status
 */
data class ServiceStatusChangedEvent(
    @IProtocolService.Status val preStatus: Int,
    @IProtocolService.Status val curStatus: Int
) : SlyMessage
