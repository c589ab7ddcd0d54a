package com.ixvera.ailove.tool;

import android.app.Activity;
import android.app.Dialog;

/**
 * The dialog that posts a saved video to the WeChat timeline, made for the screen that shows it.
 */
public class PostWxTimelineVideoDialog extends Dialog {

    public PostWxTimelineVideoDialog(Activity activity) {
        super(activity);
    }
}
