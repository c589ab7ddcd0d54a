/*
 * Confirm handler that opens the draft through the helper, which picks the page from the draft
 * type. It then passes the draft, with isCancel false, to the helper's listener if one is set.
 */
package com.vi.minivideo.main.camera.record.draft;

import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.minivideo.draft.DraftItem;

class OpenDraftConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
    final DraftPromptDialogHelper helper;
    final DraftItem               draft;

    @Override public void onConfirm() {
        helper.openDraft(draft);
        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(false, draft);
        }
    }

    OpenDraftConfirmListener(final DraftPromptDialogHelper helper,
                             final DraftItem               draft) {
        this.helper = helper;
        this.draft  = draft;
    }
}
