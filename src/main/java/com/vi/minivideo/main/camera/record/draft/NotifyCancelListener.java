/*
 * Cancel handler that only forwards a cancellation (true, no draft) to the helper's listener when
 * one is set. It deletes nothing.
 */
package com.vi.minivideo.main.camera.record.draft;

import com.vi.baseui.dialog.ConfirmDialog;

class NotifyCancelListener extends ConfirmDialog.Builder.CancelListener {
    final DraftPromptDialogHelper helper;

    @Override public void onCancel() {
        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(true, null);
        }
    }

    NotifyCancelListener(final DraftPromptDialogHelper helper) {
        this.helper = helper;
    }
}
