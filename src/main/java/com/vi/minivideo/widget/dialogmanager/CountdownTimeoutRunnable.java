/*
 * Counts down once per second on a text view, appending the seconds left to the base text, then
 * dismisses the manager's dialog and reports a timeout to the listener if one is set.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.widget.TextView;

class CountdownTimeoutRunnable implements Runnable {
    TextView view;
    int remaining;
    CharSequence baseText;
    DialogLinkManager.OkCancelTimeoutDialogListener listener;
    DialogLinkManager manager;

    @Override
    public void run() {
        // The next tick reposts whatever runnable is stored in the view's tag, so the caller must
        // put it there before posting.
        Runnable runnable = (Runnable) view.getTag();
        // Decrementing first means a start of 3 shows "(2)" after the first second.
        remaining --;
        if (remaining > 0) {
            view.setText(baseText + "(" + remaining + ")");
            view.postDelayed(runnable, 1000);
        } else {
            manager.dialog.dismiss();
            if (listener != null) {
                listener.onTimeout();
            }
        }
    }
}
