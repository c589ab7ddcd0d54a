/*
 * Confirm handler that reports a statistic event through the helper instead of opening the draft.
 * It then passes the draft, with isCancel false, to the helper's listener when one is set.
 */
package com.vi.minivideo.main.camera.record.draft;

import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.minivideo.draft.DraftItem;

class SendStatConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final DraftPromptDialogHelper helper;
    final DraftItem             draft;

    @Override public void onConfirm() {
        helper.sendStatistic();
        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(false, draft);
        }
    }

    SendStatConfirmListener(final DraftPromptDialogHelper helper,
                            final DraftItem               draft) {
        this.helper = helper;
        this.draft  = draft;
    }
}
