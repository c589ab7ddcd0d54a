/*
 * Copies the user's chosen music from its temporary path into the template's resource directory,
 * then passes the component to the next step through proceed. When the clear option is visible, it
 * first rewrites the template's lyric file: either a lyric clipped to the music's start point, or
 * an empty JSON array. When auto-segmenting is on, it also splits the selected music by rhythm and
 * writes the split points to a JSON file, and only then moves on. Copy and segmenting failures go
 * to listener.onError with a numbered suffix, "(1)" to "(5)", that marks where the failure
 * happened, and the chain stops there.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dralavo.audioanalyzer.AudioAnalyzer;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.MusicBean;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.util.OrangeFilterUtil;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 'InputMusicComponent'
 */
public class InputMusicHandler extends InputHandleStep<InputMusicComponent> {

    /**
     * Holds the application context, not the caller's, so this handler does not keep an Activity
     * alive; it is used only to load error strings.
     */
    private Context context;
    /**
     * Root directory that the template-relative paths from InputBean are resolved against.
     */
    private String resDir;

    public InputMusicHandler(Context context, String resDir) {
        this.context = context.getApplicationContext();
        this.resDir = resDir;
    }

    /**
     * Replaces the whole file with the compact JSON text. An IOException is only printed, so the
     * caller carries on even when the file was not written.
     */
    private void writeJsonToFile(JSONObject json, String filePath) {
        File file = new File(filePath);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(json.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null temporary music path means nothing was picked, and the step is skipped. Lyric
     * problems are only logged and never stop the step, while a failed music copy ends it through
     * onError.
     */
    @Override
    void doHandle(@NonNull InputMusicComponent inputComponent, OnHandleListener listener) {
        InputBean item = inputComponent.getInputBean();
        String inputPath = inputComponent.getTempMusicPath();
        String lyricTempPath = inputComponent.getLyricText();
        if (inputPath == null) {
            // 说明用户没有输入
            proceed(inputComponent, listener);
        } else {
            Logger.warn("InputMusicHandler", "inputPath=" + inputPath);
            File outputFile = new File(VideoEditOptions.getResAbsolutePath(resDir, item.path));

            // When the clear option is not visible, the existing lyric file is left as it is.
            if(inputComponent.isClearVisible()){
                if(!TextUtils.isEmpty(lyricTempPath)){
                    // 拷贝歌词文件
                    FileOutputStream lyricFos = null;
                    try {
                        MusicBean music = inputComponent.getSelectedMusic();

                        File lyricOutputFile = new File(item.getMusicLyric(resDir));

                        File lyricInputFile = new File(lyricTempPath);
                        lyricFos = new FileOutputStream(lyricOutputFile);
                        // 源歌词文件或目标文件不存在时写入 '[]',否则按音乐截取起点生成歌词
                        if(!lyricInputFile.exists() || !lyricOutputFile.exists()){
                            byte[] b = "[]".getBytes();
                            lyricFos.write(b);
                        }else{
                            // With no selected music the start offset stays 0, so the lyric is
                            // clipped from its beginning.
                            int clipStartTime = 0;
                            if(music != null){
                                clipStartTime = music.clipStartTime;
                            }

                            // The clipped lyric is also wrapped using the input's autoWrapLength.
                            byte[] b = OrangeFilterUtil.getClippedLyric(lyricInputFile.getPath(), clipStartTime, item.autoWrapLength).getBytes();;
                            lyricFos.write(b);
                        }

                        lyricFos.flush();
                    }catch (IOException e){
                        Logger.errorWithThrowable("InputMusicHandler", "copy lyric fail", e);
                    } finally {
                        MediaTypeUtil.closeQuietly(lyricFos);
                    }

                }else{
                    // 清空已有的歌词文件
                    File lyricOutputFile = new File(item.getMusicLyric(resDir));
                    // An empty array is written only over a lyric file that already exists; no new
                    // file is created.
                    if(lyricOutputFile.exists()){
                        FileOutputStream lyricFos = null;
                        try {
                            lyricFos = new FileOutputStream(lyricOutputFile);
                            byte[] b = "[]".getBytes();
                            lyricFos.write(b);
                            lyricFos.flush();
                        } catch (IOException e) {
                            Logger.errorWithThrowable("InputMusicHandler", "copy lyric fail", e);
                        } finally {
                            MediaTypeUtil.closeQuietly(lyricFos);
                        }
                    }
                }
            }

            MediaTypeUtil.prepareFile(outputFile);

            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                // The output is opened before the input, so a missing input file raises
                // FileNotFoundException ("(1)") after the destination has already been created or
                // emptied.
                out = new FileOutputStream(outputFile);
                in = new FileInputStream(inputPath);
                FileUtils2.copyStream(in, out);
            } catch (FileNotFoundException e) {
                VideoEditorServices.getInstance().getReport().logException(e);
                listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_editor_copy_music_error) + "(1)", e));
                return;
            } catch (IOException e) {
                VideoEditorServices.getInstance().getReport().logException(e);
                listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_editor_copy_music_error) + "(2)", e));
                return;
            } catch (Exception e) {
                // Suffix "(3)" catches any other runtime failure, for example one thrown from
                // copyStream.
                VideoEditorServices.getInstance().getReport().logException(e);
                listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_editor_copy_music_error) + "(3)", e));
                return;
            } finally {
                MediaTypeUtil.closeQuietly(out);
                MediaTypeUtil.closeQuietly(in);
            }
            // Segmenting needs both the autoSegmenting flag and a selected music path. The
            // analysis reads the selected source path, not the copy that was just written.
            if (item.autoSegmenting && inputComponent.getSelectedMusicPath() != null) {
                // 自动分割音频视频
                final String segmentFilePath = item.getMusicSegmentFilePath(resDir);
                // The analyzer reports back through a callback, so doHandle can return before
                // proceed or onError runs; the next step starts from inside that callback.
                AudioAnalyzer.Companion.divideAudioByRhythm(inputComponent.getSelectedMusicPath(), new AudioAnalyzer.DivideAudioByRhythmListener() {
                    @Override
                    public void onSuccess(@NotNull ArrayList<Float> arrayList) {
                        JSONObject json = new JSONObject();
                        try {
                            // The analyzer's float list is stored under "segments", for example
                            // {"segments":[1.5,3.0]}.
                            json.put("segments", new JSONArray(arrayList));
                            writeJsonToFile(json, segmentFilePath);
                            // proceed runs even if the write failed inside writeJsonToFile,
                            // because that method swallows IOExceptions.
                            proceed(inputComponent, listener);
                        } catch (JSONException e) {
                            listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_editor_copy_music_error) + "(4)", e));
                        }
                    }

                    @Override
                    public void onFailed(@NotNull String s) {
                        Logger.errorFormat(
                                "InputMusicHandler",
                                "divideAudioByRhythm fail",
                                s
                        );
                        // The analyzer's failure message becomes the exception detail, alongside
                        // the "(5)" suffix.
                        listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_editor_copy_music_error) + "(5)", s));
                    }
                });
            } else {
                proceed(inputComponent, listener);
            }
        }
    }
}
