/*
 * Builds an AnimationDrawable by decoding each file, in list order, into one frame, with every
 * frame given the same duration. The device memory check runs once, before decoding, and decides
 * whether every frame is downsampled by sampleSize. Files that fail to decode are skipped, so
 * there can be fewer frames than files.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.vi.minivideo.widget.sticker.BaseStickerDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;

public class StickerFrameDrawable extends AnimationDrawable {

    private List<File> files = new ArrayList<>();

    public StickerFrameDrawable(List<File> files, int duration, int sampleSize) {
        this.files.addAll(files);

        ActivityManager am = (ActivityManager)AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean lowMemory = false;
        if (am != null) {
            lowMemory = isLowMemory(am);
        }
        try {
            for (File file : files) {
                decodeFrame(file, duration, sampleSize, lowMemory);
            }
        } catch (OutOfMemoryError e) {
            BaseStickerDrawable.releaseFrames(this);
            throw e;
        }
    }

    private void decodeFrame(File file, int duration, int sampleSize, boolean lowMemory){
        Bitmap bitmap;
        if (lowMemory) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 2, for example, decodes a 1080x1920 image at 540x960, a quarter
            // of the pixels.
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        if (bitmap != null) {
            addFrame(new BitmapDrawable(AppContext.context.getResources(), bitmap), duration);
        }
    }

    /**
     * 判断是否是低运存手机
     */
    private boolean isLowMemory(ActivityManager am) {
        return am.isLowRamDevice() || am.getLargeMemoryClass() < 512;
    }
}
