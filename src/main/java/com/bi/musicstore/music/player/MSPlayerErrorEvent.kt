package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import tv.athena.core.sly.SlyMessage

/** MSAudioPlayer failed with the player's error code (-93 when playback could not start). */
class MSPlayerErrorEvent(val what: Int, val musicPath: String?, val musicItem: MusicItem?) : SlyMessage
