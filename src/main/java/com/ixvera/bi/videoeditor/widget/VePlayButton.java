package com.ixvera.bi.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 预览的播放按钮: 播放时隐藏, 停止时显示
 */
public class VePlayButton extends AppCompatImageView {

    public VePlayButton(Context context) {
        super(context);
    }

    public VePlayButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPlaying() {
        setVisibility(INVISIBLE);
    }

    public void showStopped() {
        setVisibility(VISIBLE);
    }
}
