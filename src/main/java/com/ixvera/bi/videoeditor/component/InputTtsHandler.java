/*
 * Synthesizes speech for a string input and continues the handler chain once the audio is ready.
 * needsTts skips synthesis when there is no TTS path, the text is empty, or a cached file named
 * from a hash of the text and voice settings already exists. Otherwise the TTS service writes to
 * input.ttsPath under the resource folder. Its done, error and cancel callbacks are bridged onto
 * the chain's listener.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.TaskExecuteListener;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;

import java.io.File;
import java.util.Locale;

import logging.Logger;
import tv.athena.util.encode.Md5Utils;

public class InputTtsHandler extends InputHandleStep<InputStringComponent> {
    private Context appContext;
    private String resDir;

    public InputTtsHandler(Context appContext, String resFolder) {
        this.appContext = appContext.getApplicationContext();
        this.resDir = resFolder;
    }

    /**
     * The cache key is an MD5 of a string built from the content, ttsPath, ttsName, volume and
     * speed. Changing any of these gives a new .wav name.
     */
    private String ttsCacheName(InputBean input, String content) {
        String str = String.format(Locale.getDefault(), "content:%s, tts_path:%s,tts_name:%s,tts_volume:%d,tts_speed:%d", content, input.ttsPath, input.ttsName, input.ttsVolume, input.ttsSpeed);
        return Md5Utils.md5(str) + ".wav";
    }

    private boolean ttsFileExists(InputBean input, String content) {
        // Looks for the hashed name directly under resDir.
        String ttsPath = VideoEditOptions.getResAbsolutePath(resDir, ttsCacheName(input, content));
        return new File(ttsPath).exists();
    }

    private boolean needsTts(InputBean input, String content) {
        // Empty content or no TTS target counts as nothing to synthesize.
        if (TextUtils.isEmpty(input.ttsPath) || TextUtils.isEmpty(content)) {
            return false;
        }

        return !ttsFileExists(input, content);
    }

    @Override
    void doHandle(@NonNull InputStringComponent component, OnHandleListener listener) {
        InputBean input = component.getInputBean();
        String content = component.getValue();
        if (content == null) {
            Logger.warn("VideoEditorAPI", "InputTTSHandler 用户没输入内容");
            proceed(component, listener);
            return;
        }

        // Covers empty text, no ttsPath, or a cache hit. In each case the chain continues without
        // calling the service.
        if (!needsTts(input, content)) {
            proceed(component, listener);
            return;
        }

        // Synthesis writes to input.ttsPath resolved against resDir, not to the hashed cache name.
        String stringPath = VideoEditOptions.getResAbsolutePath(resDir, input.ttsPath);
        VideoEditorServices.getInstance().getTTS().getTTS(content, input.ttsName, input.ttsSpeed, input.ttsPit, input.ttsVolume, stringPath, new TaskExecuteListener() {
            @Override
            public boolean isCanceled() {
                // Cancellation is read from the chain's listener, so cancelling the chain also
                // stops synthesis.
                return listener.isCanceled();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }


            @Override
            public void onDone() {
                // The chain resumes only after the service reports completion. onError and
                // onCancel do not proceed.
                proceed(component, listener);

            }

            @Override
            public void onError(VideoEditException error) {
                listener.onError(component, error);
            }
        });
    }
}
