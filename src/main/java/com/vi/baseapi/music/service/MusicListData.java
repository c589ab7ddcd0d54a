/*
 * One page of music results: MusicInfoView entries, each pairing a collected flag with a
 * MusicItem, plus cursor values and an end-of-list flag.
 */
package com.vi.baseapi.music.service;

import androidx.annotation.Keep;

import com.bi.musicstore.music.MusicItem;

import java.util.List;

@Keep
public class MusicListData {

    public String cursor;
    public long nextCursor;
    public List<MusicInfoView> musicInfoViews;
    /** 是否到底 */
    public boolean isEnd;

    @Keep
    public static class MusicInfoView {
        public boolean isCollection;
        public MusicItem biuMusicView;

        public MusicInfoView(boolean isCollection, MusicItem biuMusicView) {
            this.isCollection = isCollection;
            this.biuMusicView = biuMusicView;
        }

        public MusicItem getMusic() {
            return biuMusicView;
        }

        /**
         * Returns 0 when no MusicItem is set, so an id of zero also stands for an empty entry.
         */
        public long getMusicId() {
            if (biuMusicView != null) {
                return biuMusicView.id;
            }
            return 0;
        }
    }
}
