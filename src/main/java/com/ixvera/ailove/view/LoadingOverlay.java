/*
 * Loading indicator drawn over an activity by adding views directly into its android.R.id.content
 * FrameLayout. The first show inflates either a dot-animation layout or a progress-bar layout,
 * chosen by indeterminate. When maskEnabled is true, it also adds a full-screen view beneath that
 * swallows touches. hide only sets these views to GONE, so a later show reuses them; remove
 * detaches them and clears every reference, so the next show rebuilds from scratch.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvera.ailove.R;

/** 加载覆盖层.
 *
 */
public class LoadingOverlay {

    private Activity activity;
    private View contentView;
    private TextView messageText;
    private BiRunDotView dotView;
    private View maskView;
    private boolean maskEnabled;
    /**
     * Fixed at construction; the one-argument constructor sets it to true.
     */
    private boolean indeterminate;
    private ProgressBar progressBar;

    public LoadingOverlay(Activity activity) {
        this(activity, true);
    }

    public LoadingOverlay(Activity activity, boolean indeterminate) {
        this.activity = activity;
        this.indeterminate = indeterminate;
    }

    /**
     * Returns false before the first show and after remove, because contentView is null then.
     */
    public boolean isShowing() {
        return null != contentView && contentView.getVisibility() == View.VISIBLE;
    }

    /** 移除加载视图.
     */
    public void remove() {
        if(null != contentView) {
            // The container is looked up again from the decor view, since the overlay keeps no
            // reference to it.
            FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.setVisibility(View.GONE);
            contentLayout.removeView(contentView);
            if(null != maskView) {
                contentLayout.removeView(maskView);
            }
            // Nulling the references makes isShowing return false and forces the next show to
            // inflate again.
            contentView = null;
            maskView = null;
            messageText = null;
            dotView = null;
            progressBar = null;
        }
    }

    /** 隐藏加载视图.
     */
    public void hide() {
        if(null != contentView) {
            contentView.setVisibility(View.GONE);
        }
        if(null != maskView) {
            maskView.setVisibility(View.GONE);
        }
    }

    /** 显示开始加载.
     */
    public void showLoading() {
        show("努力加载中...");
    }

    /** 显示加载视图.
     */
    public void show(CharSequence message) {
        if(null == contentView) {
            FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // The mask is added before the content view, so the FrameLayout draws the content on
            // top of it.
            if(maskEnabled) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                        , FrameLayout.LayoutParams.MATCH_PARENT);
                maskView = new View(activity);
                maskView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming every touch keeps taps from reaching the activity's views
                        // beneath the mask.
                        return true;
                    }
                });
                contentLayout.addView(maskView, params);
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            if(indeterminate) {
                // Inflated with no parent; the centered WRAP_CONTENT params below are what place
                // it.
                contentView = inflater.inflate(R.layout.bi_progress_view_indeterminate_layout, null);
                dotView = contentView.findViewById(R.id.progress_rdv);
            }
            else {
                contentView = inflater.inflate(R.layout.bi_progress_view_determinate_layout, null);
                progressBar = contentView.findViewById(R.id.progress_pb);
            }
            messageText = contentView.findViewById(R.id.message_tv);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                    , FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            contentLayout.addView(contentView, params2);
        }
        // The message is updated on every call, even when the overlay is already visible.
        messageText.setText(message);
        if(contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            // dotView is null when the progress-bar layout was chosen, and maskView is null when
            // the mask is off, hence these checks.
            if(null != dotView) {
                dotView.setVisibility(View.VISIBLE);
            }
            if(null != maskView) {
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }
}
