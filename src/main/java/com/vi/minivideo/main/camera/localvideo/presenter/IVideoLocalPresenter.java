/*
 * Presenter contract covering video info access, back and destroy hooks, and transcoding a file
 * path.
 */
package com.vi.minivideo.main.camera.localvideo.presenter;

import com.vi.minivideo.data.bean.VideoInfo;

public interface IVideoLocalPresenter {
    VideoInfo getVideoInfo();

    void onBackPressed();

    void onDestroy();

    void videoTransCode(String video);
}
