/*
 * Overlays a progress bar or an error message on top of video content and switches between the
 * two. showLoading shows the bar at zero, setProgress updates it and hides any error, setLoadFail
 * shows the message in place of the bar, and hideLoading hides the whole layout. The error click
 * listener sits on the layout itself, so it receives any tap that no child consumes.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.view.VideoLoadProgressBar;

public class VideoLoadLayout extends FrameLayout {

    private VideoLoadProgressBar progressBar;
    private View errorArea;
    private TextView errorText;
    private int progress = 0;

    public VideoLoadLayout(Context context) {
        this(context, null);
    }

    public VideoLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.bi_video_load_layout, this);
        errorArea = findViewById(R.id.load_error_area);
        progressBar = findViewById(R.id.load_progress_bar);
        // Consumes clicks so they don't reach the error click listener
        progressBar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });
        errorText = findViewById(R.id.load_error_tv);

    }

    public void showLoading() {
        this.setVisibility(VISIBLE);
        errorArea.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        // setProgress(0) also runs updateVisibility, which hides the error area again.
        setProgress(0);
    }

    public void hideLoading() {
        // Clears any animation on the bar before the whole layout is hidden.
        progressBar.clearAnimation();
        this.setVisibility(GONE);
    }

    public void showDefaultError() {
        setLoadFail(getResources().getString(R.string.video_error));
    }

    public void setLoadFail(String message) {
        // A null message shows as empty text.
        errorText.setText(null == message ? "" : message);
        errorArea.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setLoadErrorClickListener(OnClickListener listener) {
        // The listener goes on the whole layout, not just the error area.
        this.setOnClickListener(listener);
    }

    public void setProgress(int value) {
        // Only values of zero or more switch back to the loading state; a negative value updates
        // the bar without changing visibility.
        updateVisibility(value);
        progress = value;
        progressBar.setProg(value);
    }

    private void updateVisibility(int prog) {
        if (prog >= 0) {
            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(VISIBLE);
            }
            if (errorArea.getVisibility() != GONE) {
                errorArea.setVisibility(GONE);
            }
        }
    }

}
