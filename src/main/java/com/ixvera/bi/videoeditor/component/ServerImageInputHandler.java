/*
 * When the input bean names both a server style and a server path, this pipeline step uploads the
 * selected local image and asks the server image service to render it in that style. It then polls
 * for the result and downloads the rendered image to a file under basePath before passing the
 * component on. doHandle either proceeds at once or moves the blocking work to a pool thread,
 * where processServerImage runs upload, render request, polling and download in that order, each
 * stage needing the previous one's output. The listener is checked for cancellation after every
 * blocking call, and a cancelled run returns without calling proceed or onError. Every failure
 * records a "ServerImageHandlerFailed" statistics event and ends with listener.onError.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.storage.downloader.DownloaderHelper;
import com.dralavo.storage.downloader.FileCallback;
import io.reactivex.disposables.Disposable;
import com.dralavo.storage.downloader.RequestResult;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.serviceimage.ServerImageModels;
import com.ixvera.bi.videoeditor.serviceimage.ServerImageService;

import java.io.File;

import logging.Logger;

import tv.athena.util.NetworkUtils;

public class ServerImageInputHandler extends InputHandleStep<InputImageComponent> {
    //检测是否需要调服务器图片接口，下载生成的图片后再回调
    private static final String TAG = "InputServerImageHandler";
    /**
     * Looked up once in the constructor; when it is null the step does nothing except pass the
     * component along.
     */
    private ServerImageService serverImageApi;
    private Context appContext;
    private String basePath;

    public ServerImageInputHandler(Context appContext, String basePath) {
        // The application context is kept rather than the caller's context, and it is only used
        // here to check network availability on upload failure.
        this.appContext = appContext.getApplicationContext();
        this.basePath = basePath;
        serverImageApi = VideoEditorServices.getInstance().getServerImageService();
    }

    @Override
    void doHandle(@NonNull InputImageComponent component, OnHandleListener listener) {
        // Without a service there is nothing to call, so the component goes straight to the next
        // step.
        if (null == serverImageApi) {
            proceed(component, listener);
            return;
        }
        final InputBean inputBean = component.getInputBean();
        if (needsServerImage(inputBean)) {
            Logger.info(TAG, "handleBySelf() needServerImage.");
            Uri inputImageUri = component.getSelectedUri();
            // The selected Uri's path is used directly as a file path, and only an existing file
            // is sent; otherwise the state is logged and the code falls through to proceed.
            File inputImageFile = inputImageUri == null ? null : new File(inputImageUri.getPath());
            if (inputImageFile != null && inputImageFile.exists() && serverImageApi != null) {
                Logger.info(TAG, "handleBySelf() runInPoolThread.");
                // The early return matters because the background task is now responsible for
                // ending the step with proceed or onError; falling through would proceed twice.
                TaskExecutor.runInPoolThread(() -> processImageInBackground(inputBean, inputImageFile, component, listener));
                return;
            } else {
                Logger.info(TAG, "handleBySelf() inputImageFile=" + inputImageFile);
                Logger.info(TAG, "handleBySelf() mService=" + serverImageApi);
            }
        }
        //不需要服务器图片处理，直接走下一步处理
        Logger.info(TAG, "handleBySelf() no need server image.");
        proceed(component, listener);
    }


    private void processImageInBackground(InputBean inputBean, File inputImageFile, InputImageComponent component, OnHandleListener listener) {
        // The rendered image is downloaded to this resolved path, so later steps find it where
        // serverPath points.
        File finalOutput = new File(VideoEditOptions.getResAbsolutePath(basePath, inputBean.serverPath));
        processServerImage(inputImageFile, finalOutput, component, listener);
    }


    private boolean needsServerImage(InputBean inputBean) {
        Logger.info(TAG,"serverStyle=" + inputBean.serverStyle + ", serverPath=" + inputBean.serverPath);
        // Both fields must be non-empty; a style without a path, or the reverse, skips server
        // processing entirely.
        return !TextUtils.isEmpty(inputBean.serverStyle) && !TextUtils.isEmpty(inputBean.serverPath);
    }

    private void processServerImage(File inputImageFile, File outputImageFile, @NonNull InputImageComponent component, OnHandleListener listener) {
        //先去上传图片
        Logger.info(TAG, "process() uploadImage start.");
        // Runs on the pool thread and blocks until the upload returns a URL or null.
        String imageUrl = serverImageApi.uploadImage(inputImageFile);
        if (listener.isCanceled()) {
            Logger.info(TAG, "process() cancel after uploadImage");
            return;
        }
        // A null or non-network URL counts as an upload failure; network availability only chooses
        // which error message is reported.
        if (imageUrl == null || !URLUtil.isNetworkUrl(imageUrl)) {
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerFailed", "上传图片失败");
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                Logger.info(TAG, "process() Upload image failed! Network is not available.");
                listener.onError(component, new VideoEditException("Upload image failed! Network is not available.", "Upload image failed."));
            } else {
                Logger.info(TAG, "process() Upload image failed! Network is available.");
                listener.onError(component, new VideoEditException("Upload image failed.", "Upload image failed!"));
            }
            return;
        }

        Logger.info(TAG, "process() makeImageByServer start." + imageUrl);
        // The returned token identifies the render job and is the only handle used for polling
        // below.
        String token = serverImageApi.makeImageByServer(imageUrl, component.getInputBean().serverStyle);
        if (listener.isCanceled()) {
            Logger.info(TAG, "process() cancel after makeImageByServer");
            return;
        }
        if (token == null) {
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerFailed", "获取token失败");
            Logger.info(TAG, "process() Failed to get image from server!");
            listener.onError(component, new VideoEditException("Failed to get image from server", "Failed to get image from server!"));
            return;
        }
        Logger.info(TAG, "process() queryServerImageState start.");


        ServerImageModels.ServerImageState serverImageResult;
        // Polling timeline: queries run about 3 s apart and the elapsed check happens after each
        // query, so with fast queries they start near 0, 3, …, 30 s (about 11 attempts) before
        // giving up; count is used only for logging.
        long start = System.currentTimeMillis();
        int count = 1;
        // 每3秒查询一次，直到有结果或超过30秒
        while (true) {
            Logger.info(TAG, "process() queryServerImageState count=" + count);
            count++;
            if (listener.isCanceled()) {
                Logger.info(TAG, "process() queryServerImageState is canceled");
                return;
            }
            serverImageResult = serverImageApi.queryServerImageState(token);
            if (listener.isCanceled()) {
                Logger.info(TAG, "process() queryServerImageState is canceled");
                return;
            }
            // makeCode 0 means the job is still running, so the loop continues; because && binds
            // tighter than ||, it stops on timeout or on any non-null result with a non-zero code.
            if (System.currentTimeMillis() - start >= 30000L || serverImageResult != null && serverImageResult.makeCode != 0) {
                break;
            }
            SystemClock.sleep(3000L);
        }
        // Reaching here with a null result or code 0 means the 30 s window ran out without an
        // answer.
        if (serverImageResult == null || serverImageResult.makeCode == 0) {
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerFailed", "超时");
            Logger.info(TAG, "process() queryServerImageState timeout and abort");
            listener.onError(component, new VideoEditException("Get image from server timeout", "Get image from server timeout!"));
            return;
        }
        // Only makeCode 1 is treated as success; any other non-zero code becomes an error whose
        // message includes getMsgByCode's text and the raw code.
        if (serverImageResult.makeCode != 1) {
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerFailed", "错误码" + serverImageResult.makeCode);
            Logger.info(TAG, "process() queryServerImageState failed makeCode=" + serverImageResult.makeCode);
            listener.onError(component, new VideoEditException("Get image from server failed." + serverImageApi.getMsgByCode(serverImageResult.makeCode) + "(" + serverImageResult.makeCode + ")", "Get image from server failed(" + serverImageResult.makeCode + ")"));
            return;
        }
        if (!URLUtil.isNetworkUrl(serverImageResult.url)) {
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerFailed", "url不正确");
            Logger.info(TAG, "process() queryServerImageState Get empty image url from server.");
            listener.onError(component, new VideoEditException("Get empty image url from server.", "Get empty image url from server."));
            return;
        }
        Logger.info(TAG, "process() result " + serverImageResult);
        // The downloader is given a context before loadFile is called.
        DownloaderHelper.initContext(component.getAppContext());

        // The state object is passed as the download tag, and the same tag is cancelled in both
        // callbacks to release the request.
        DownloaderHelper.loadFile(serverImageResult, serverImageResult.url, outputImageFile.getAbsolutePath(), new FileCallback<RequestResult>() {
            @Override
            public void onSubscribe(Object tag, Disposable d) {
            }

            @Override
            public void onLoading(Object tag, RequestResult result) {
            }


            @Override
            public void onSuccess(Object tag, RequestResult result) {
                DownloaderHelper.cancel(tag);
                if (listener.isCanceled()) {
                    Logger.info(TAG, "process() download image success, but listener is canceled! ");
                } else {
                    // A success callback alone is not trusted; the output file must actually exist
                    // before the pipeline continues.
                    if (outputImageFile.exists()) {
                        Logger.info(TAG, "process() download image success.");
                        proceed(component, listener);
                        VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerSuccess");
                    } else {
                        Logger.info(TAG, "process() download image not exist.");
                        listener.onError(component, new VideoEditException("Failed to download image from server", "Failed to download image from server"));
                    }
                }
            }

            @Override
            public void onFailure(Object tag, RequestResult result) {
                DownloaderHelper.cancel(tag);
                Logger.infoFormat(TAG, "process() download image failed.", result.error);
                VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerFailed", "下载图片失败");
                // result.error may be null here, so the statistics message falls back to a fixed
                // text.
                VideoEditorServices.getInstance().getStatistics().onEvent("ServerImageHandlerDownloadResult", result.error == null ? "未知错误" : result.error.getMessage());
                listener.onError(component, new VideoEditException("Failed to download image from server", "Failed to download image from server"));
            }
        });
    }
}
