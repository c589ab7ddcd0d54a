package com.vi.minivideo.widget;

import android.app.Dialog;

/**
 * dialog
 *
 */
public interface BaseDialog {
    /**
     * Initializes the given dialog.
     *
     * @param dialog the dialog to initialize
     */
    public void init(Dialog dialog);
}
