/*
 * Handles the cancel button of a draft prompt. Unless the draft is a publish draft, it deletes the
 * draft by path through the helper's DraftState. It then reports a cancel with no draft to the
 * helper's listener, if one is set, and clears the global has-draft flag.
 */
package com.vi.minivideo.main.camera.record.draft;

import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.minivideo.draft.DraftItem;
import com.vi.minivideo.draft.DraftState;

class DeleteDraftCancelListener extends ConfirmDialog.Builder.CancelListener {
    final DraftPromptDialogHelper helper;
    final boolean                 isPublishDraft;
    final DraftItem               draft;

    @Override public void onCancel() {
        if (!isPublishDraft) {
            helper.draftState.deleteDraft(draft.path);
        }
        if (helper.confirmListener != null) {
            helper.confirmListener.onDialogConfim(true, null);
        }
        // The flag is cleared on both paths, including when a publish draft is kept.
        DraftState.setHasDraft(false);
    }

    DeleteDraftCancelListener(final DraftPromptDialogHelper helper,
                              final boolean                 isPublishDraft,
                              final DraftItem               draft) {
        this.helper         = helper;
        this.isPublishDraft = isPublishDraft;
        this.draft          = draft;
    }
}
