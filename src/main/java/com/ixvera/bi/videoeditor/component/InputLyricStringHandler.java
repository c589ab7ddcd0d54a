/*
 * Saves the component's lyric list as JSON to input.path, resolved against the resource folder,
 * and then moves on to the next step in the chain. When the default value is null, nothing is
 * written. A write failure is logged and reported but still proceeds, so later steps may find the
 * file missing or stale.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.Logger;

public class InputLyricStringHandler extends InputHandleStep<InputLyricStringComponent> {
    private Context appContext;
    private String resDir;

    public InputLyricStringHandler(Context appContext, String resFolder) {
        this.appContext = appContext.getApplicationContext();
        this.resDir = resFolder;
    }

    @Override
    void doHandle(@NonNull InputLyricStringComponent component, OnHandleListener listener) {
        InputBean input = component.getInputBean();
        // Only this value's null state is checked. The content written comes from loadLyricList,
        // not from this string.
        String content = component.getDefaultValue();
        String jsonString = VideoEditOptions.getResAbsolutePath(resDir, input.path);

        if (content == null) {
            Logger.warn("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            proceed(component, listener);
            return;
        }
        // Serialized before the file is opened, so a failure in serialization is not caught by the
        // IOException handler below.
        String json = JsonUtils.toJson(component.loadLyricList());


        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(jsonString))) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            VideoEditorServices.getInstance().getReport().logException(e);
            Logger.errorWithThrowable("InputLyricStringHandler", "handleBySelf save json fail", e);
        }

        proceed(component, listener);
    }
}
