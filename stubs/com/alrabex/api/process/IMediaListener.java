package com.alrabex.api.process;

/** Stand-in for the media SDK's progress listener of its record, process and export jobs. */
public interface IMediaListener {
    void onProgress(float progress);

    void onError(int errorType, String errorMessage);

    void onEnd();

    void onExtraInfo(int type, String info);
}
