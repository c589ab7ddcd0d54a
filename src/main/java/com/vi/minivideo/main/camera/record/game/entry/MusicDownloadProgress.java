/*
 * Pairs a download percentage with the music item it belongs to, as emitted by MusicRecordLoader.
 */
package com.vi.minivideo.main.camera.record.game.entry;

import com.bi.musicstore.music.MusicItem;

public class MusicDownloadProgress {
    public int progress;
    public MusicItem musicItem;

    public MusicDownloadProgress(int progress, MusicItem musicItem) {
        this.progress = progress;
        this.musicItem = musicItem;
    }
}
