/*
 * Declares music operations: duration lookup by path, seeking, two volume levels, playback of the
 * current or a given path, downloads, cache handling, and lookups of local, downloaded or uploaded
 * MusicItem by id. @Keep stops code shrinking from removing or renaming it.
 */
package com.vi.baseapi.music.service;

import androidx.annotation.Keep;

import com.bi.musicstore.music.MusicItem;

@Keep
public interface IMusicStoreCore {
    int getDuration(String musicPath);
    void resetCachedMusicState();
    void getCachedMusic();
    void seekMusic(int time);
    void addCachedMusic(MusicItem musicItem);
    void startDownloadMusic(MusicItem musicItem, boolean isStartDownloadTwiceClick);
    void restorePlayMusic(boolean isPlayingCurrentMusic);
    void playMusic(boolean isTwice);
    void playMusic(String audioPath, boolean isTwice);
    void setVolume(float volume_music, float volume_local);
    MusicItem getLocalMusicInfo(long musicId);
    MusicItem getDownloadedMusicInfo(long musicId);
    MusicItem getUploadedMusicInfo(long musicId);
    void setEnableAutoPlayAfterDownloaded(boolean enable);
    void releasePlayState();
    void stopMusic();
}
