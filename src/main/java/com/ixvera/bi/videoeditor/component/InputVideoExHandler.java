/*
 * Copies one video input into the template's resource directory. An .mp4 path is copied straight
 * to the slot's target. Any other path is treated as an image and first turned into a temporary
 * mp4 by FFmpegHelper, then copied. Conversion callbacks are posted to the main looper, where
 * cancellation is checked and the converter is released. A successful copy ends in proceed, and
 * any failure ends in listener.onError.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.util.MediaTypeUtil;
import com.alrabex.api.process.IMediaListener;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.util.FFmpegHelper;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import logging.Logger;

/**
 * 视频输入：处理视频文件，并copy到指定目录
 */
public class InputVideoExHandler extends InputHandleStep<InputVideoExComponent> {

    private String resDir;
    private Context appContext;
    /**
     * Created lazily per conversion and set back to null after either callback, so each image
     * conversion uses a fresh helper.
     */
    private FFmpegHelper imageToVideoConverter;
    /**
     * Moves converter callbacks onto the main thread before the listener is called.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public InputVideoExHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    void doHandle(@NonNull InputVideoExComponent component, OnHandleListener listener) {
        InputBean inputBean = component.getInputBean();
        String path = component.getVideoPath();
        //没有配置视频，直接略过
        if (path == null) {
            proceed(component, listener);
            return;
        }
        //目标文件
        File target = new File(VideoEditOptions.getResAbsolutePath(resDir, inputBean.path));
        // The target is prepared before either branch, so both the direct copy and the
        // post-conversion copy write to a ready path.
        MediaTypeUtil.prepareFile(target);
        // Only a ".mp4" suffix (case-insensitive) counts as video. Every other path, .mov
        // included, goes through image-to-video conversion.
        if (isMp4(path)) {
            copyVideo(component, listener, inputBean, path, target);
        } else {
            convertImageToVideo(component, listener, inputBean, path, target);
        }
    }

    private boolean isMp4(String filePath) {
        return filePath != null && filePath.toLowerCase().endsWith(".mp4");
    }

    private void convertImageToVideo(@NonNull InputVideoExComponent component,
            OnHandleListener listener, InputBean inputBean, String imagePath, File target) {
        if (imageToVideoConverter == null) {
            imageToVideoConverter = new FFmpegHelper();
        }
        // The component's hashCode is part of the temp name, so components sharing resDir convert
        // into different files.
        String tmpFilePath = VideoEditOptions.getResAbsolutePath(resDir,
                "img_to_video_wtp_" + component.hashCode() + ".mp4");
        Logger.info("InputVideoExHandler",
                "imagePath=" + imagePath + ", target" + (target == null ? "" : target.getAbsolutePath())
                        + ", tmpVideoPath=" + tmpFilePath);
        imageToVideoConverter.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float v) {
            }

            @Override
            public void onError(int i, String s) {
                VideoEditorServices.getInstance()
                        .getReport().logException(new Exception("imageToVideo failed. i=" + i + ",s=" + s));
                // Failure is reported both to the report service right away and, through the main
                // thread, to the listener.
                mainHandler.post(() -> reportFailure(listener, component, i, s));
            }

            @Override
            public void onEnd() {
                mainHandler.post(() -> finishConversion(listener, component, inputBean, tmpFilePath, target));
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
        // Runs asynchronously. The result arrives through onEnd or onError using the bean's width,
        // height and maxLength.
        imageToVideoConverter.imageToVideo(imagePath, inputBean.width, inputBean.height, inputBean.maxLength,
                tmpFilePath);
    }

    /**
     * No error is raised once the listener is canceled, but the converter is released either way.
     * The error text includes the last command run by the helper.
     */
    private void reportFailure(OnHandleListener listener, InputVideoExComponent component, int code, String message) {
        if (!listener.isCanceled()) {
            listener.onError(component, new VideoEditException("handleImageType(" + code + ")," + message,
                    "failed to convert image to video:"
                            + (imageToVideoConverter != null ? imageToVideoConverter.getLastCommand() : "")));
        }
        if (imageToVideoConverter != null) {
            imageToVideoConverter.release();
            imageToVideoConverter = null;
        }
    }

    /**
     * Copies the temporary mp4 to the target only if the step was not canceled, then releases the
     * converter.
     */
    private void finishConversion(OnHandleListener listener, InputVideoExComponent component, InputBean inputBean,
            String tmpFilePath, File target) {
        if (!listener.isCanceled()) {
            copyVideo(component, listener, inputBean, tmpFilePath, target);
        }
        if (imageToVideoConverter != null) {
            imageToVideoConverter.release();
            imageToVideoConverter = null;
        }
    }

    /**
     * Used both for an original .mp4 path and for the converted temp file. proceed is called only
     * after the copy succeeds. The error suffix tells the cause: (1) file not found, (2) other I/O
     * failure, (3) anything else.
     */
    private void copyVideo(@NonNull InputVideoExComponent component, OnHandleListener listener, InputBean inputBean,
            String tmpFilePath, File target) {
        try {
            FileUtils2.copyFile(new File(tmpFilePath), target);
            proceed(component, listener);
        } catch (FileNotFoundException e) {
            //文件找不到
            VideoEditorServices.getInstance().getReport().logException(e);
            listener.onError(component, new VideoEditException(
                    appContext.getString(R.string.video_editor_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            //copy失败
            VideoEditorServices.getInstance().getReport().logException(e);
            listener.onError(component, new VideoEditException(
                    appContext.getString(R.string.video_editor_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            //其他异常情况
            VideoEditorServices.getInstance().getReport().logException(e);
            listener.onError(component, new VideoEditException(
                    appContext.getString(R.string.video_editor_copy_video_fail) + "(3)", e));
        }
    }
}
