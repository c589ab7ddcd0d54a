/*
 * Wraps either one bitmap file or an animated frame sequence as a sticker drawable, keeping the
 * source files and a typed data payload alongside it. The static constructor and setFile build a
 * BitmapDrawable from the file path, while the animated constructor hands frame decoding to
 * StickerFrameDrawable. isTextSticker depends only on whether the payload is a TextStickerData.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.vi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.vi.minivideo.widget.sticker.BaseStickerDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸drawable
 */
public class StickerDrawable<T> extends BaseStickerDrawable {

    private List<File> files = new ArrayList<>();

    //帧时间
    private int sampleSize = 100;

    //数据
    private T data;

    /**
     * 静态贴纸
     *
     * @param file 文件
     * @param data 数据
     */
    public StickerDrawable(File file, T data) {
        super(new BitmapDrawable(file.getAbsolutePath()));
        this.data = data;
        this.files.add(file);
    }

    public void setFile(@NonNull File file) {
        setDrawable(new BitmapDrawable(file.getAbsolutePath()));
        // Cleared before adding so the list holds just the one file now shown.
        files.clear();
        files.add(file);
    }

    /**
     * 动画贴纸
     *
     * @param files      图片文件
     * @param duration   帧时间
     * @param data       数据
     * @param sampleSize 采样参数
     */
    public StickerDrawable(List<File> files, int duration, T data, int sampleSize) {
        super(new StickerFrameDrawable(files, duration, sampleSize));
        this.data = data;
        this.files.addAll(files);
        this.sampleSize = duration;

    }

    public List<File> getFiles() {
        return files;
    }

    public T getData() {
        return data;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    @Override
    public boolean isTextSticker() {
        return data instanceof TextStickerData;
    }
}
