/*
 * Entity record for an uploaded music track, kept in ObjectBox, that converts itself into a
 * MusicItem by copying id, name, local path, remote URL, cover path and duration.
 */
package com.vi.minivideo.main.music.db;

import com.bi.musicstore.music.MusicItem;
import com.vi.minivideo.opt.ObjectBoxEntity;

import io.objectbox.annotation.Entity;

@Entity
public class UploadedMusic extends ObjectBoxEntity {
    public String name;
    public String resourceUrl;
    public String musicFilePath;
    public String coverPath;
    public long duration;

    public MusicItem toMusicItem() {
        MusicItem musicItem = new MusicItem();
        musicItem.id = id;
        musicItem.name = name;
        musicItem.musicPath = musicFilePath;
        musicItem.musicUrl = resourceUrl;
        musicItem.imgUrl = coverPath;
        // Duration is narrowed from long to int, so a value above Integer.MAX_VALUE wraps around.
        musicItem.musicDuration = (int) duration;
        musicItem.isLocalMusic = 2;
        return musicItem;
    }
}
