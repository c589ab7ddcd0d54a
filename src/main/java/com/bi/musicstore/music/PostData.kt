package com.bi.musicstore.music

/** The server's answer to a posted track (IMusicService.postMusic). */
class PostData
