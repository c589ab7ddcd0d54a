package com.video.yplayer.listener;

/**
 * Stand-in for the yplayer widget library's player callback: what the standard player tells its
 * listener when a video is prepared, paused by the user, resumed or played to its end.
 */
public interface StandardVideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onClickStop(String url, int position, Object... objects);

    void onClickResume(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);
}
