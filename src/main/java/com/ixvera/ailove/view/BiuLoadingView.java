/*
 * A full-size overlay that inflates the loading layout and shows a text label. It can be laid over
 * an activity's content area, and show and hide only toggle its visibility. Whether it blocks
 * touches depends on its clickable state, set through setInteractive.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;

public class BiuLoadingView extends RelativeLayout {

    private TextView loadingText;

    private boolean initialized = false;

    public BiuLoadingView(Context context) {
        this(context, null);
    }

    /**
     * Inflates with this as parent, then applies the false initial value, so a new overlay is not
     * clickable.
     */
    public BiuLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.biu_loading_view, this);
        this.loadingText = findViewById(R.id.loading_text);
        setInteractive(initialized);
    }

    /**
     * Adds the view to the activity's content frame, filling it, so it sits above the content
     * views already there. A null activity is ignored.
     */
    public void attachToActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        FrameLayout container = decorView.findViewById(android.R.id.content);
        container.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    /**
     * A clickable overlay consumes touches and blocks the views beneath it; a non-clickable one
     * lets them through.
     */
    public void setInteractive(boolean interactive) {
        this.initialized = true;
        setClickable(interactive);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Both text setters do nothing when the layout has no loading_text view.
     */
    public void setLoadingText(String txt) {
        if (loadingText != null) {
            loadingText.setText(txt);
        }
    }

    public void setLoadingText(int resId) {
        if (loadingText != null) {
            loadingText.setText(getResources().getString(resId));
        }
    }
}
