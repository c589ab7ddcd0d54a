/*
 * Centered loading placeholder that inflates bi_list_content_loading_view into itself at full
 * parent size and keeps a reference to its progress bar.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvera.ailove.R;

public class BiListContentLoadingView extends LinearLayout {

    ProgressBar progressBar;
    public BiListContentLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public BiListContentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BiListContentLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bi_list_content_loading_view, this, true);
        // These match-parent params hold until a parent adds this view with params of its own.
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Looked up once after inflation; the layout must contain R.id.progress_bar.
        progressBar = findViewById(R.id.progress_bar);
        setGravity(Gravity.CENTER);
    }
}
