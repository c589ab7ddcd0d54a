/*
 * Integer play states kept in MSPlayerImpl.playState and passed to its state listener.
 */
@file:JvmName("MSPlayerImplKt")

package com.bi.musicstore.music.player

const val PLAY_STATE_NORMAL = 0

const val PLAY_STATE_PLAYING = 1

const val PLAY_STATE_STOP = 2

const val PLAY_STATE_PAUSE = 3
