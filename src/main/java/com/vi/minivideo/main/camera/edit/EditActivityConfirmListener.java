/*
 * Confirm action for the invalid-draft dialogs in EditActivity.initVideo; confirming finishes the
 * activity it was given.
 */
package com.vi.minivideo.main.camera.edit;

import com.vi.baseui.dialog.ConfirmDialog;

final class EditActivityConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final EditActivity activity;

    EditActivityConfirmListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
