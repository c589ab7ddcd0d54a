package com.video.yplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.listener.StandardVideoAllCallBack;

/**
 * Stand-in for the yplayer widget library's standard player: the layout its subclass names, a
 * start and a back button, a thumbnail shown until playback starts, and a video source set up
 * before the start button plays it. No decoder here.
 */
public class YStandardVideoPlayer extends YVideoPlayer
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private final View startButton;
    private final View backButton;
    private View thumbImageView;
    private boolean thumbPlay;
    private boolean lockLand;
    private String url;
    private StandardVideoAllCallBack callBack;

    public YStandardVideoPlayer(Context context) {
        this(context, null);
    }

    public YStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        startButton = new ImageView(context);
        backButton = new ImageView(context);
        startButton.setOnClickListener(this);
        setOnTouchListener(this);
    }

    /** The layout inflated into the player; 0 for none. */
    public int getLayoutId() {
        return 0;
    }

    public View getStartButton() {
        return startButton;
    }

    public View getBackButton() {
        return backButton;
    }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = view;
        if (view != null) addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether tapping the thumbnail plays the video. */
    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    /** Sets up the source; false for an empty url. */
    public boolean setUp(String url, boolean cache, java.io.File cachePath, Object... objects) {
        if (url == null || url.isEmpty()) return false;
        this.url = url;
        currentState = STATE_NORMAL;
        return true;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPlay() {
        if (url == null) return;
        if (thumbImageView != null) thumbImageView.setVisibility(GONE);
        startPlayback();
        if (callBack != null) callBack.onPrepared(url);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton || (thumbPlay && v == thumbImageView)) {
            if (currentState == STATE_PLAYING) {
                onVideoPause();
                if (callBack != null) callBack.onClickStop(url, 0);
            } else if (currentState == STATE_PAUSE) {
                onVideoResume();
                if (callBack != null) callBack.onClickResume(url);
            } else startPlay();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
