/*
 * Puts the user's text into a template resource file. If the input defines replacement keys, it
 * reads the JSON file at the input's path, replaces the key words in it with the text, and writes
 * the file back before calling proceed. A null value skips the step. Long text can be line-wrapped
 * first. A read or replacement failure goes to listener.onError and the chain stops there.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.util.WordReplaceUtil;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.TextWrapUtils;

import java.util.List;

import logging.Logger;

/**
 * 处理 'InputStringComponent'
 */
public class InputStringHandler extends InputHandleStep<InputStringComponent> {

    /**
     * Application context, used only to load error strings.
     */
    private Context context;
    private String resDir;

    public InputStringHandler(Context context, String resDir) {
        this.context = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    void doHandle(@NonNull InputStringComponent inputComponent, OnHandleListener listener) {
        InputBean item = inputComponent.getInputBean();
        String value = inputComponent.getValue();

        // The target path is resolved up front but is used only when replacement keys are present.
        String filePath = VideoEditOptions.getResAbsolutePath(resDir, item.path);
        if (value == null) {
            // 说明用户没有输入
            Logger.warn("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            proceed(inputComponent, listener);
        } else {
            // Text is wrapped only for multiline inputs with a positive limit, and only when it is
            // longer than that limit. With a limit of 10, a 25-character value is wrapped and an
            // 8-character value is left as it is.
            if(item.multiline == 1 && item.autoWrapLength > 0){
                if(value.length() > item.autoWrapLength){

                    value = TextWrapUtils.lineWrapper.wrap(value, item.autoWrapLength);
                }
            }

            // With no keys, the value is not written anywhere by this step and the file is left
            // unchanged.
            if(item.keys != null && item.keys.size() > 0){
                String s = FileUtils2.readFile(filePath);
                // readFile returning null means the file could not be read, and the step ends with
                // a read error naming the path.
                if (s == null) {
                    listener.onError(inputComponent, new VideoEditException(String.format(context.getString(R.string.video_editor_read_file_error), filePath), "InputStringHandler Can not read file." + filePath));
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    // The key list is turned into JSON with Gson and parsed back into a JsonArray,
                    // so WordReplaceUtil gets both its arguments as JSON trees.
                    JsonElement keyObject = parser.parse(gson.toJson(item.keys, List.class)).getAsJsonArray();

                    // The file content is parsed as JSON, the replacements are applied, and the
                    // result is serialized again and written over the original file.
                    String result = gson.toJson(WordReplaceUtil.replaceWords(value, parser.parse(s), keyObject));

                    FileUtils2.writeFile(filePath, result);
                } catch (Exception e) {
                    VideoEditorServices.getInstance().getReport().logException(e);
                    listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_editor_replace_word_fail), e));
                    return;
                }
            }

            proceed(inputComponent, listener);
        }
    }

}
