package com.vi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.TextView;

class DetachCancelCallbackListener implements View.OnAttachStateChangeListener {
    TextView view;
    Runnable callback;

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Drops the pending callback so it never runs after the view detaches.
        view.removeCallbacks(callback);
    }
}
