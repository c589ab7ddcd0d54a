/*
 * Generic pipeline step that sends a component's configured inputs to a server AI API and writes
 * the results back into local resources before passing the component on. doHandle runs
 * processInput on a pool thread only when the bean has an AI type and non-empty input and output
 * parameter lists. processInput then works through a fixed sequence: it fills text and file
 * inputs, uploads files, requests a job token and polls until results are ready. After that it
 * copies results onto the output params, downloads file outputs under temporary names and renames
 * them, and finally substitutes text outputs into effect JSON files. A fake progress ticker
 * reports through the listener field, which is shared state. That field is set at the start and
 * cleared on error, cancellation or finish, so later ticks are dropped, and each failure ends the
 * run through notifyError and onError.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.storage.downloader.BatchResult;
import com.dralavo.storage.downloader.DownloaderHelper;
import com.dralavo.storage.downloader.FileCallback;
import io.reactivex.disposables.Disposable;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.serverapi.ServerAPIService;
import com.ixvera.bi.videoeditor.util.WordReplaceUtil;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.TextWrapUtils;
import com.ixvera.bi.videoeditor.utils.VeFakeProgress;

import apimodel.ApiResponse;
import apimodel.QueryResponse;
import apimodel.ServerUploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import app.AppContext;
import tv.athena.util.NetworkUtils;

/**
 * Implementing FakeListener lets the progress ticker deliver its ticks to onUpdate.
 */
public class ServerInputHandler<T extends BaseInputComponent<?>> extends InputHandleStep<T> implements VeFakeProgress.FakeListener {
    private static final String TAG = "InputServerHandler";
    private Context appContext;
    private ServerAPIService serverApi;
    private String basePath;
    private VeFakeProgress progress = new VeFakeProgress();
    /**
     * Set by processInput and cleared by notifyError, finishWithResult and clearListenerAndStop;
     * onUpdate forwards progress only while it is non-null.
     */
    private OnHandleListener listener;

    public ServerInputHandler(Context appContext, String basePath) {
        this.appContext = appContext.getApplicationContext();
        this.basePath = basePath;
        serverApi = VideoEditorServices.getInstance().getServerAPIService();
    }

    @Override
    void doHandle(@NonNull T component, OnHandleListener listener) {
        // No API service means no server work, so the component passes straight through.
        if (null == serverApi) {
            proceed(component, listener);
            return;
        }
        final InputBean inputBean = component.getInputBean();
        if (isServerConfigValid(inputBean)) {
            Logger.info(TAG, "handleBySelf() runInPoolThread.");
            TaskExecutor.runInPoolThread(() -> runProcessInBackground(component, inputBean, listener));
        } else {
            //不需要服务器处理，直接走下一步处理
            Logger.info(TAG, "handleBySelf() no need to process.");
            proceed(component, listener);
        }
    }

    private boolean isServerConfigValid(InputBean inputBean) {
        // All seven conditions must hold; for example an output config whose params list is empty
        // makes the step a pass-through.
        return !TextUtils.isEmpty(inputBean.serverAiType)
                && inputBean.serverInputCfg != null
                && inputBean.serverOutputCfg != null
                && inputBean.serverInputCfg.params != null
                && inputBean.serverInputCfg.params.size() > 0
                && inputBean.serverOutputCfg.params != null
                && inputBean.serverOutputCfg.params.size() > 0;
    }

    private void runProcessInBackground(T component, InputBean inputBean, OnHandleListener listener) {
        processInput(component, inputBean, listener);
    }

    private void processInput(T component, InputBean inputBean, OnHandleListener listener) {
        // Assigned before the ticker starts so its first ticks already reach the listener.
        this.listener = listener;
        TaskExecutor.runOnUiThread(this::startFakeProgress);
        // All later steps write content, localPath and remoteUrl into the params of this copy
        // rather than into inputBean.serverInputCfg itself.
        InputBean.ServerInputCfg inputCfg = inputBean.serverInputCfg.copy();
        if (!prepareInputData(inputCfg, component, listener)) {
            return;
        }

        // Because of the short-circuit, uploading is attempted only when at least one param is
        // file-typed.
        if (hasFileParam(inputCfg) && !uploadFileParams(inputCfg, component, listener)) {
            return;
        }

        if (listener.isCanceled()) {
            clearListenerAndStop();
            return;
        }

        InputBean.ServerOutputCfg outputCfg = inputBean.serverOutputCfg.copy();

        // A null token means requestAiToken failed; network availability decides which error text
        // is sent.
        String token = requestAiToken(inputBean.serverAiType, inputCfg, component, listener);
        if (TextUtils.isEmpty(token)) {
            if (!NetworkUtils.isNetworkAvailable(AppContext.context)) {
                notifyError("Network error, Make failed. token null.", component, listener);
            } else {
                VideoEditorServices.getInstance().getStatistics().onEvent("ServerApiFailed", "token_invalid");
                notifyError("Make failed. token invalid.", component, listener);
            }
            return;
        }

        // Returns false both on a reported error and on cancellation, and in both cases the run
        // stops here.
        if (!pollMakeResult(token, outputCfg, component, listener)) {
            return;
        }

        if (listener.isCanceled()) {
            clearListenerAndStop();
            return;
        }

        splitOutputParams(token, outputCfg, component, listener);
    }

    private boolean prepareInputData(InputBean.ServerInputCfg inputCfg, T component, OnHandleListener listener) {
        // Text params take the component's value only when the component is an
        // InputStringComponent. File params must resolve to an existing file, and their localPath
        // is replaced by the absolute path that the upload step reads.
        for (InputBean.ServerInputCfg.Param param : inputCfg.params) {
            if (param.isTextType() && component instanceof InputStringComponent) {
                InputStringComponent stringComponent = (InputStringComponent) component;
                param.content = stringComponent.getValue();
            } else if (param.isFileType()) {
                String resAbsolutePath = VideoEditOptions.getResAbsolutePath(basePath, param.localPath);
                File inputFile = new File(resAbsolutePath);
                if (!inputFile.exists()) {
                    Logger.log(TAG, "prepareData() file not exist");
                    String errorMsg = resAbsolutePath + " is not Exist, please check it.";
                    notifyError(errorMsg, component, listener);
                    return false;
                } else {
                    param.localPath = resAbsolutePath;
                }
            }
        }
        return true;
    }

    private boolean uploadFileParams(InputBean.ServerInputCfg inputCfg, T component, OnHandleListener listener) {
        for (InputBean.ServerInputCfg.Param param : inputCfg.params) {
            // Each file param is uploaded in order and the first failure stops the loop. Success
            // needs isSuccess, non-null data and a network URL, and that URL is stored as
            // remoteUrl for the API request.
            if (param.isFileType() && param.localPath != null) {
                ServerUploadResult uploadResult = serverApi.upload(new File(param.localPath));
                if (!uploadResult.isSuccess() || uploadResult.data == null || !URLUtil.isNetworkUrl(uploadResult.data.url)) {
                    Logger.log(TAG, "upload() code=" + uploadResult.code + ", msg=" + uploadResult.msg);
                    String errorMsg = "Failed to upload file.(" + uploadResult.code + ")";
                    notifyError(errorMsg, component, listener);
                    VideoEditorServices.getInstance().getStatistics().onEvent("ServerApiFailed", "upload_error_" + uploadResult.code);
                    return false;
                } else {
                    param.remoteUrl = uploadResult.data.url;
                }
            }
        }
        return true;
    }

    private boolean hasFileParam(InputBean.ServerInputCfg inputCfg) {
        for (InputBean.ServerInputCfg.Param param : inputCfg.params) {
            if (param.isFileType()) {
                return true;
            }
        }
        return false;
    }

    private String requestAiToken(String aiCode, InputBean.ServerInputCfg inputCfg, T component, OnHandleListener listener) {
        // Both a failed response and a successful one without data end with notifyError and a null
        // token, each with its own statistics label.
        ApiResponse res = serverApi.requestApi(aiCode, inputCfg);
        if (!res.isSuccess()) {
            Logger.log(TAG, "request() code=" + res.code + ", msg=" + res.msg);
            notifyError("Request error. " + res.msg + "(" + res.code + ").", component, listener);
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerApiFailed", "request_error_" + res.code);
            return null;
        }
        if (res.data == null) {
            Logger.log(TAG, "request() res.data == null");
            notifyError("Network error. " + res.msg + "(" + res.code + ").", component, listener);
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerApiFailed", "request_data_null_" + res.code);
            return null;
        }
        return res.data.token;
    }

    private boolean pollMakeResult(String token, InputBean.ServerOutputCfg outputCfg, T component, OnHandleListener listener) {
        // The server decides the pacing. A successful, ready response with no wait applies the
        // results, and a successful response with waitSeconds 5 sleeps 5000 ms and queries again.
        // Any other response, such as one that is not ready and has no wait, is reported as a make
        // failure.
        while (!listener.isCanceled()) {
            QueryResponse queryResponse = serverApi.query(token);
            int waitSeconds = queryResponse.getWaitSeconds();
            if (queryResponse.isSuccess()) {
                if (queryResponse.isReady() && waitSeconds <= 0) {
                    return applyMakeResults(outputCfg, component, listener, queryResponse.data.result.makeResults);
                }
                if (waitSeconds > 0) {
                    SystemClock.sleep(waitSeconds * 1000);
                    continue;
                }
            }
            Logger.log(TAG, "Make failed. " + queryResponse.msg + "(" + queryResponse.code + ").");
            notifyError("Make failed. " + queryResponse.msg + "(" + queryResponse.code + ").", component, listener);
            VideoEditorServices.getInstance().getStatistics().onEvent("ServerApiFailed", "query_result_" + queryResponse.code);
            return false;
        }
        // The loop only ends without returning when cancellation is seen, so this releases the
        // listener and stops the ticker.
        if (listener.isCanceled()) {
            clearListenerAndStop();
        }
        return false;
    }

    private boolean applyMakeResults(InputBean.ServerOutputCfg outputCfg, T component, OnHandleListener listener, List<QueryResponse.MakeResult> makeResults) {
        // For each output param, the first make result whose name matches case-insensitively is
        // applied, and a failed match aborts the run. Text params take the content as text, while
        // file params take it as a download URL, and params with no matching result keep their
        // fields unchanged.
        for (InputBean.ServerOutputCfg.Param param : outputCfg.params) {
            for (QueryResponse.MakeResult makeResult : makeResults) {
                if (param.name.equalsIgnoreCase(makeResult.name)) {
                    if (!makeResult.isSuccess()) {
                        Logger.log(TAG, "Make failed. makeCode=" + makeResult.makeCode);
                        String errorMsg = "Make Failed(" + makeResult.makeCode + ")";
                        notifyError(errorMsg, component, listener);
                        VideoEditorServices.getInstance().getStatistics().onEvent("ServerApiFailed", "make_code_" + makeResult.makeCode);
                        return false;
                    } else {
                        if (param.isTextType()) {
                            param.content = makeResult.content;
                        } else if (param.isFileType()) {
                            param.remoteUrl = makeResult.content;
                        }
                    }
                    break;
                }
            }
        }
        return true;
    }

    private void splitOutputParams(String token, InputBean.ServerOutputCfg outputCfg, T component, OnHandleListener listener) {
        // cachedFiles and remoteUrls are filled together, so index i in each refers to the same
        // file param; the downloader relies on that pairing.
        List<String> cachedFiles = new ArrayList<>();
        List<String> remoteUrls = new ArrayList<>();

        List<InputBean.ServerOutputCfg.Param> textList = new ArrayList<>();
        for (InputBean.ServerOutputCfg.Param param : outputCfg.params) {
            if (param.isFileType()) {
                String inputFile = VideoEditOptions.getResAbsolutePath(basePath, param.localPath);
                cachedFiles.add(inputFile);
                remoteUrls.add(param.remoteUrl);
            } else if (param.isTextType()) {
                textList.add(param);
            }
        }
        // With no file outputs the download is skipped and text replacement runs directly on this
        // thread.
        if (cachedFiles.size() > 0) {
            downloadAndCacheFiles(token, cachedFiles, remoteUrls, textList, component, listener);
        } else {
            applyTextParams(textList, component, listener);
        }
    }

    private void downloadAndCacheFiles(String token, List<String> cachedFiles, List<String> remoteUrls, List<InputBean.ServerOutputCfg.Param> textList, T component, OnHandleListener listener) {
        // Progress jumps to 98, the ticker's maximum, while the downloads run.
        onUpdate(98);
        List<String> cachedFilesTemp = new ArrayList<>();
        // Downloads land beside each target under a suffixed name and only replace the target once
        // the whole batch has succeeded.
        for (String s : cachedFiles) {
            cachedFilesTemp.add(s + "_wtptmp");
        }
        DownloaderHelper.loadFiles(token, remoteUrls, cachedFilesTemp, new FileCallback<BatchResult>() {
            @Override
            public void onSubscribe(Object tag, Disposable d) {
            }

            @Override
            public void onLoading(Object tag, BatchResult result) {
            }

            @Override
            public void onSuccess(Object tag, BatchResult result) {
                if (listener.isCanceled()) {
                    clearListenerAndStop();
                    Logger.info(TAG, "downloadAndCacheFile() success, but listener is canceled! ");
                } else {
                    Logger.info(TAG, "downloadAndCacheFile() success.");
                    // Renaming and text replacement are handed to a pool thread rather than run
                    // inside the download callback.
                    TaskExecutor.runInPoolThread(() -> renameCachedFiles(cachedFilesTemp, textList, component, listener));
                }
            }

            @Override
            public void onFailure(Object tag, BatchResult result) {
                if (listener.isCanceled()) {
                    clearListenerAndStop();
                    Logger.info(TAG, "downloadAndCacheFile() failed and listener is canceled! ");
                } else {
                    // On failure the batch is cancelled by its tag, the token, before the error is
                    // reported.
                    DownloaderHelper.cancel(tag);
                    Logger.log(TAG, "downloadAndCacheFile() failed. " + result.error.getMessage());
                    String errorMsg = "Network error, download failed.";
                    notifyError(errorMsg, component, listener);
                    VideoEditorServices.getInstance().getStatistics().onEvent("ServerApiFailed", "network_" + result.error.getClass().getName());
                }
            }
        });
    }

    /**
     * 将下载的文件重命名，即去掉临时后缀，然后处理文本参数
     */
    private void renameCachedFiles(List<String> cachedFilesTemp, List<InputBean.ServerOutputCfg.Param> textList, T component, OnHandleListener listener) {
        for (String s : cachedFilesTemp) {
            File oldFile = new File(s);
            // Strips the last "_wtptmp", so "/res/a.png_wtptmp" becomes "/res/a.png". A missing
            // temp file is skipped, and an existing target is deleted first so the rename does not
            // collide with it.
            File newFile = new File(s.substring(0, s.lastIndexOf("_wtptmp")));
            if (oldFile.exists()) {
                if (newFile.exists()) {
                    newFile.delete();
                }
                oldFile.renameTo(newFile);
            }
        }
        applyTextParams(textList, component, listener);
    }

    private void applyTextParams(List<InputBean.ServerOutputCfg.Param> textList, T component, OnHandleListener listener) {
        // Cancellation is checked again because this can run after a download callback on another
        // thread.
        if (listener.isCanceled()) {
            clearListenerAndStop();
            Logger.info(TAG, "updateText() failed and listener is canceled! ");
            return;
        }
        if (textList.size() > 0) {
            for (InputBean.ServerOutputCfg.Param param : textList) {
                // Every text param needs content, an effect path and at least one key; the first
                // invalid one aborts without touching the remaining effect files.
                if (param.content == null) {
                    Logger.log(TAG, "param.content == null");
                    notifyError("content is null", component, listener);
                    return;
                } else if (param.effectPath == null || param.keys == null || param.keys.size() <= 0) {
                    Logger.log(TAG, "effectPath=" + param.effectPath);
                    Logger.log(TAG, "keysSize=" + (param.keys == null ? 0 : param.keys.size()));
                    notifyError("Params error.", component, listener);
                    return;
                } else {
                    //用content替换特效文件中keys对应的文字
                    String filePath = VideoEditOptions.getResAbsolutePath(basePath, param.effectPath);
                    String textFileContent = FileUtils2.readText(filePath);
                    if (textFileContent == null) {
                        Logger.log(TAG, param.effectPath + " can not convert to json");
                        notifyError(appContext.getString(R.string.video_editor_read_file_error), component, listener);
                        return;
                    }
                    String contentReplace = param.content;
                    // Wrapping applies only when multiline is 1 and the text is longer than
                    // autoWrapLength; with autoWrapLength 10, a 14-character text is wrapped and
                    // an 8-character one is left as is.
                    if (param.multiline == 1) {
                        if (contentReplace.length() > param.autoWrapLength) {
                            contentReplace = TextWrapUtils.lineWrapper.wrap(param.content, param.autoWrapLength);
                        }
                    }
                    try {
                        Gson gson = new Gson();
                        JsonParser jsonParser = new JsonParser();
                        // The keys become a JSON array and the effect file is parsed as JSON.
                        // WordReplaceUtil.replace puts the content at those keys, and the result
                        // overwrites the effect file in place, with any parse or write exception
                        // reported as a replacement failure.
                        JsonArray keysElement = jsonParser.parse(gson.toJson(param.keys, List.class)).getAsJsonArray();
                        JsonElement jsonTextElement = jsonParser.parse(textFileContent);
                        String lineTextJson = gson.toJson(WordReplaceUtil.replace(contentReplace, jsonTextElement, keysElement));
                        FileUtils2.writeText(filePath, lineTextJson);
                    } catch (Exception e) {
                        VideoEditorServices.getInstance().getReport().logException(e);
                        notifyError(appContext.getString(R.string.video_editor_replace_word_fail), component, listener);
                        return;
                    }
                }
            }
        }
        // Reached only after every text param was written, or when there were none.
        finishWithResult(component, listener);
    }

    private void startFakeProgress() {
        int requestOffset = 0;
        int requestMax = 98;
        // Starts the ticker with offset 0, maximum 98 and a 60 000 ms duration, so the simulated
        // progress never reaches the 100 that finishWithResult sends.
        progress.start(requestOffset, requestMax, 60 * 1000, this);
        progress.startTimer();
    }

    private void stopFakeProgressAsync() {
        progress.stop();
    }

    /**
     * Progress 100 is sent first, then the field is cleared so fake ticks stop reaching the
     * listener. The listener passed in still gets proceed.
     */
    private void finishWithResult(T component, OnHandleListener listener) {
        onUpdate(100);
        this.listener = null;
        // The ticker is stopped on the UI thread, the same thread that started it.
        TaskExecutor.runOnUiThread(this::stopFakeProgress);
        if (listener != null) {
            proceed(component, listener);
        }
    }

    private void clearListenerAndStop() {
        this.listener = null;
        TaskExecutor.runOnUiThread(this::stopFakeProgressAsync);
    }

    private void stopFakeProgress() {
        progress.stop();
    }

    private void notifyError(String errorMsg, T component, OnHandleListener listener) {
        Logger.info(TAG,"materialId"+component.key);
        Logger.info(TAG,"materialName"+component.value);
        Logger.info(TAG, "onError() " + errorMsg);
        // Cleared before onError so ticks still in flight do not report progress after the
        // failure; the parameter still carries the error.
        this.listener = null;
        listener.onError(component, new VideoEditException(errorMsg, errorMsg));
    }

    @Override
    public void onUpdate(int percent) {
        // Read into a local so that a concurrent clear between the null check and the call cannot
        // cause a NullPointerException.
        OnHandleListener listener1 = this.listener;
        if (listener1 != null) {
            listener1.onProgress(percent);
        }
    }
}
