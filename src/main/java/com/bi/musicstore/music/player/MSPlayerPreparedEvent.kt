package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import tv.athena.core.sly.SlyMessage

/** MSAudioPlayer prepared the track. */
class MSPlayerPreparedEvent(val musicPath: String?, val musicItem: MusicItem?) : SlyMessage
