/*
 * Groups two state enums for music items: PlayState with three values, and DownLoadState with
 * five, which adds finished and failed states. As interface members, both are implicitly public
 * and static.
 */
package com.vi.baseapi.music.service;

public interface IMusicStoreClient {

    enum PlayState {
        /**
         * 初始状态
         */
        NORMAL,
        /**
         * 正在播放
         */
        PLAY,
        /**
         * 停止状态
         */
        STOP
    }

    enum DownLoadState {
        /**
         * 初始状态
         */
        NORMAL,
        /**
         * 正在下载
         */
        DOWNLOADING,
        /**
         * 停止状态
         */
        STOP,
        /**
         * 已下载
         */
        FINISH,
        /**
         * 下载失败
         */
        ERROR
    }

}
