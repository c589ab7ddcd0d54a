/*
 * Listens to a clip task for VideoLocalPresenter and clears the presenter's clipTask when the clip
 * ends or fails. When the clip ends, it starts transcoding the clipped file to the presenter's
 * newUrl at the stored speed. Clip progress fills the presenter's progress bar at half scale.
 */
package com.vi.minivideo.main.camera.localvideo.presenter;

import android.widget.ProgressBar;

import app.axis.AxisService;
import com.alrabex.api.process.IMediaListener;
import com.vi.minivideo.data.core.ICameraCore;
import com.vi.utils.HiicatReporter;
import com.yy.mobile.util.log.MLog;

class VideoClipListener implements IMediaListener {

    VideoLocalPresenter presenter;
    float speed;

    @Override
    public void onEnd() {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onEnd");
        presenter.clipTask = null;
        // Once the progress popup is gone, no transcode starts.
        if (!presenter.isPopupShowing()) {
            return;
        }

        presenter.startTime = System.currentTimeMillis();
        AxisService.INSTANCE.getService(ICameraCore.class).transcodeVideo(presenter.videoInfo.mClipVideoUrl, presenter.newUrl,
                0, 0, 0, 0, 0.0, 0.0, speed);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        MLog.error("VideoLocalPresenter", "videoClipAndTransCode onError i = %s, s = %s", errorCode,
                errorMessage);
        presenter.clipTask = null;
    }

    @Override
    public void onProgress(float progress) {
        MLog.info("VideoLocalPresenter", "videoClipAndTransCode onProgress %s", progress);
        ProgressBar progressBar = presenter.progressBar;
        if (progressBar != null) {
            // Progress is halved: 0.6 gives (int)60 / 2 = 30.
            progressBar.setProgress((int) (progress * 100.0F) / 2);
        }
    }

    @Override
    public void onExtraInfo(int type, String extraInfo) {
        HiicatReporter.INSTANCE.reportTranscodeResult(type, extraInfo);
    }
}
