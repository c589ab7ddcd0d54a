/*
 * Carries one YYProtocolMessage as a SlyMessage event, with a mutable payload.
 */
package com.vi.baseapi.service.protocol

import tv.athena.core.sly.SlyMessage

data class UnicastMessageEvent(var data: YYProtocolMessage) : SlyMessage
