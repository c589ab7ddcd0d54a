package com.ixvera.ailove.tool;

import com.video.yplayer.listener.StandardVideoAllCallBack;

/**
 * Empty player callback, so that a listener overrides only the events it needs.
 */
public class VideoPlayerCallbackAdapter implements StandardVideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, int position, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }
}
