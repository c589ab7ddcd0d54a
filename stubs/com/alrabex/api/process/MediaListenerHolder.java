package com.alrabex.api.process;

/** Stand-in for the media SDK's holder of a job's progress listener. */
public class MediaListenerHolder {
    private IMediaListener listener;

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }
}
