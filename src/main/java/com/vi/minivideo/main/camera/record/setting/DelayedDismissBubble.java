package com.vi.minivideo.main.camera.record.setting;

import android.os.Handler;

import com.cpiz.android.bubbleview.BubblePopupWindow;

/**
 * A bubble popup which cancels its pending dismiss task when it is dismissed.
 */
public class DelayedDismissBubble extends BubblePopupWindow {

    private Handler handler;
    private Runnable dismissTask;

    private void cancelPendingDismiss() {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    @Override
    public void dismiss() {
        // The pending dismiss task is removed after closing, so it cannot run again against a
        // popup that is already dismissed. Without a handler nothing is cancelled.
        super.dismiss();
        cancelPendingDismiss();
    }

    protected DelayedDismissBubble() {
        super(null, null);
    }
}
