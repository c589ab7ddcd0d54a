/*
 * SlyMessage carrying one MusicItem, read through getMusic.
 */
package com.vi.baseapi.music.service;

import com.bi.musicstore.music.MusicItem;

import tv.athena.core.sly.SlyMessage;

public final class MusicItemMessage implements SlyMessage{

    private MusicItem music;

    public MusicItem getMusic() {
        return music;
    }
}
