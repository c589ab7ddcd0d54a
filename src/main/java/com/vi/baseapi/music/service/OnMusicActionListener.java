package com.vi.baseapi.music.service;

import com.bi.musicstore.music.MusicItem;

/**
 * Closing reports only a start time. Finishing adds clip type and offset.
 */
public interface OnMusicActionListener {

    /**
     * 音乐面板关闭
     * @param music 音乐信息
     * @param musicStartTime 音乐开始时间
     */
    void onMusicActionClose(MusicItem music, int musicStartTime);

    /**
     * 音乐选择完成
     * @param music 音乐信息
     * @param clipperType 裁剪类型
     * @param startTime 音乐的开始时间
     * @param startOffset 音乐的偏移量
     */
    void onMusicActionDone(MusicItem music, int clipperType, int startTime, int startOffset);

}
