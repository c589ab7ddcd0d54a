/*
 * Layout that adds one indeterminate progress spinner with the app's loading drawable, centered in
 * the layout at its natural size.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvera.ailove.R;

public class LoadingProgressLayout extends RelativeLayout {
    /**
     * Only this constructor exists, so the spinner is added whenever the layout is created from
     * XML.
     */
    public LoadingProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ProgressBar pb = new ProgressBar(context);
        pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.doutu_img_loading_pb));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(pb, layoutParams);

    }

}
