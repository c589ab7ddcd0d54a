/*
 * Converts each picked item of a multi-video input into a file at that entry's path under
 * cacheDir, so later steps find it there. doHandle shows a wait dialog and moves the work to a
 * background thread. processVideos pairs the bean's multiPath entries with the picked resources by
 * index. For each pair it turns a non-mp4 file into a video, transcodes an mp4 whose codec is not
 * h264, or copies the file as it is. Each conversion blocks on a CountDownLatch until the media
 * library finishes, so the items are handled one at a time. At the end the main thread hides the
 * dialog and proceeds to the next step.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.alrabex.api.config.MediaItemConfig;
import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.MediaComposer;
import com.alrabex.api.process.MediaInfo;
import com.alrabex.api.process.VideoProcessor;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;
import com.ixvera.bi.videoeditor.util.MediaTranscoder;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import logging.Logger;

/**
 * 多视频输入项的转换处理：图片转视频、非h264视频转码、其余直接复制
 */
public class InputMultiVideoHandler extends InputHandleStep<InputMultiVideoComponent>{

    /**
     * Holds the application context taken in the constructor; it is used for string resources and
     * for the MediaComposer.
     */
    private Context appContext;
    private String cacheDir;
    /**
     * Set by any item that fails during the current run and reset at the start of each doHandle.
     */
    private boolean hasError = false;

    public InputMultiVideoHandler(Context appContext, String cacheDir) {
        this.appContext = appContext.getApplicationContext();
        this.cacheDir = cacheDir;
    }

    @Override
    void doHandle(@NonNull InputMultiVideoComponent item, OnHandleListener listener) {

        InputBean inputItem = item.getInputBean();
        List uriResources = item.getResourceList();
        // With no picked resources there is nothing to convert, so the step passes straight
        // through.
        if(null == uriResources) {
            proceed(item, listener);
            return;
        }

        if(item.getFragment() != null) {
            FragmentActivity fragmentActivity = item.getFragment().getActivity();
            // The loading dialog is shown only while the host activity exists and is not
            // finishing.
            if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                item.showLoading(appContext.getString(R.string.video_editor_progress_wait), null);
            }
        }

        hasError = false;
        //过程复杂，耗时等待
        long begin = System.currentTimeMillis();
        // begin is captured on the calling thread before the background work starts and is passed
        // through to finishItem.
        TaskExecutor.runInBackground(() -> processVideos(inputItem, uriResources, item, listener, begin));
    }

    private void prepare(InputMultiVideoComponent item,long begin){
    }

    /**
     * Index i selects both the multiPath entry, whose path names the destination under cacheDir,
     * and the source file; the caller makes sure i is in range for both lists.
     */
    private void handleVideoItem(InputMultiVideoComponent item, OnHandleListener listener, int i,String videoPath) {

        final InputBean item_bean = item.getInputBean();
        item.getResourceList();

        InputMultiBean multi = item_bean.getMultiPath().get(i);

        File srcFile = new File(videoPath);
        File dstFile = new File(
                VideoEditOptions.getResAbsolutePath(cacheDir, multi.path));

        // Any path that does not end in .mp4 (case-insensitive) is treated as an image: photo.JPG
        // goes to transcodeImageToVideo, while clip.MP4 goes on to the codec check.
        if(!isMp4(srcFile.getAbsolutePath())){
            transcodeImageToVideo(item,listener,item_bean, srcFile.getAbsolutePath(),dstFile);
            return;
        }

        // 检查兼容性
        boolean needTranscode = needsTranscode(srcFile);

        if (needTranscode) {
            // The old destination is deleted first so the transcoder writes a fresh file.
            MediaTypeUtil.deleteFile(dstFile);
            boolean result = transcodeVideo(srcFile, dstFile);
            // A failed transcode reports onError but does not stop the loop, so the remaining
            // items are still handled and the chain still proceeds.
            if(!result) {
                hasError = true;
                listener.onError(item, new VideoEditException("transcode video fail", ""));
            }
        } else {//直接copy
            copyVideo(item,listener,item_bean, srcFile.getAbsolutePath(),dstFile);
        }
    }

    private boolean isMp4(String path){
        return path!=null && path.toLowerCase().endsWith(".mp4");
    }

    private void transcodeImageToVideo(@NonNull InputMultiVideoComponent item, OnHandleListener listener,InputBean item_bean, String videoPath, File dstFile) {

        final String videoOutPath2 = VideoEditOptions.getResAbsolutePath(cacheDir, "img_to_video_wtp_" + item.hashCode() + ".mp4");

        // The latch lets this background thread wait for the asynchronous composer; onError and
        // onEnd each release it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MediaComposer mediaComposer = new MediaComposer(appContext);
        mediaComposer.setFrameRate(30.0f);

        mediaComposer.setListener(new IMediaListener() {
            @Override
            public void onError(int what, String msg) {
                hasError = true;
                listener.onError(item, new VideoEditException("transcode image to video fail", ""));
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(float progress) {
                Logger.warnFormat("InputMultiVideoHandler","图片转视频进度: %.2f",progress);
            }

            @Override
            public void onExtraInfo(int what, String s) {

            }

            @Override
            public void onEnd() {
                countDownLatch.countDown();
            }
        });

        // The clip length given to the image item and the output size are read from the media info
        // of the destination path.
        MediaInfo mediaInfo = VideoProcessor.getMediaInfo(dstFile.getAbsolutePath(), false);
        List<MediaItemConfig> listImg = new ArrayList<>();
        MediaItemConfig mediaItemImg = new MediaItemConfig(videoPath, (float) mediaInfo.duration);
        listImg.add(mediaItemImg);

        mediaComposer.setMediaItems(listImg);
        mediaComposer.setSize(mediaInfo.width, mediaInfo.height);
        mediaComposer.setOutputPath(dstFile.getAbsolutePath());

        mediaComposer.start();


        try {
            // Blocks until onError or onEnd. An interrupt is only printed, and the method returns
            // without waiting any longer.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread; proceed either hands the component to the next step or reports
     * onSuccess.
     */
    private void finishItem(InputMultiVideoComponent item, long begin, OnHandleListener listener) {
        prepare(item,begin);

        item.hideLoadingDialog();
        proceed(item,listener);
    }

    private void processVideos(InputBean inputItem, List uriResources, InputMultiVideoComponent item, OnHandleListener listener, long begin) {
        // Loops over the multiPath entries and skips those with no resource at the same index; for
        // example, 3 paths and 2 resources handle only indices 0 and 1.
        for (int i =0;i<inputItem.multiPath.size();i++) {
            if(i<uriResources.size()) {
                UriResource uriResource = (UriResource)uriResources.get(i);
                handleVideoItem(item, listener, i, uriResource.getUri().getPath());
            }
        }

        //回到主线程结束处理，如waitDialog
        TaskExecutor.runOnMainThread(() -> {
            finishItem(item, begin,listener);
        });
    }

    /**
     * Each exception type adds its own suffix to the message: (1) for file not found, (2) for
     * other I/O errors, (3) for anything else.
     */
    private void copyVideo(@NonNull InputMultiVideoComponent item, OnHandleListener listener,InputBean item_bean, String originVideoPath, File dstFile) {
        // 复制
        try {
            FileUtils2.copyFile(new File(originVideoPath), dstFile);

        } catch (FileNotFoundException e) {
            hasError = true;
            listener.onError(item, new VideoEditException(appContext
                    .getString(R.string.video_editor_copy_video_fail) + "(1)", e));

        } catch (IOException e) {
            hasError = true;
            listener.onError(item, new VideoEditException(appContext
                    .getString(R.string.video_editor_copy_video_fail) + "(2)", e));

        } catch (Exception e) {
            hasError = true;
            listener.onError(item, new VideoEditException(appContext
                    .getString(R.string.video_editor_copy_video_fail) + "(3)", e));
        }
    }


    private boolean needsTranscode(File srcFile) {
        MediaInfo mediaInfo = VideoProcessor.getMediaInfo(srcFile.getAbsolutePath(), false);
        // Only the codec string h264 counts as compatible; any other value triggers a transcode.
        return !mediaInfo.codec.equals("h264");
    }

    private boolean transcodeVideo(File srcFile, File dstFile) {

        // A one-element array lets the lambda write the result back, because captured locals must
        // be effectively final.
        boolean[] result = new boolean[1];
        result[0] = false;
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        // The latch is counted down on a result, on an error and on completion. A result followed
        // by completion counts down twice, and the second call has no effect once the count is
        // zero.
        MediaTranscoder.TranscodeHelperBuilder.create()
                .setPaths(srcFile.getAbsolutePath(), dstFile.getAbsolutePath())
                .build()
                .transcode()
                .subscribe(result2 -> setResult(result, countDownLatch, result2),
                        throwable -> {
                            // On an error result[0] stays false, so the caller sees a failed
                            // transcode.
                            ignoreError(throwable);
                            countDownLatch.countDown();
                        },
                        countDownLatch::countDown);

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result[0];
    }

    private static void setResult(boolean[] result, CountDownLatch latch, Boolean aBoolean) throws Exception {
        result[0] = aBoolean;
        latch.countDown();
    }

    private static void ignoreError(Throwable throwable) throws Exception {
    }
}
