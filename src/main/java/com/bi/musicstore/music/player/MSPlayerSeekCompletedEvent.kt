package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import tv.athena.core.sly.SlyMessage

/** MSAudioPlayer finished a seek. */
class MSPlayerSeekCompletedEvent(val musicPath: String?, val musicItem: MusicItem?) : SlyMessage
