package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import tv.athena.core.sly.SlyMessage

/** MSAudioPlayer's state changed (MSPlayerImpl.playState values). */
class MSPlayerStateChangedEvent(val state: Int, val musicPath: String?, val musicItem: MusicItem?) : SlyMessage
