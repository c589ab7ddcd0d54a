/*
 * Declares the edit screen's draft operations: setting up a draft from an Intent, recovering,
 * updating and removing it, and reaching its model, save and cover paths and private edit data.
 */
package com.vi.minivideo.main.camera.edit.draft;

import android.content.Intent;

import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.opt.EditPrivate;

public interface IEditDraftController {

    int getDraftFrom();

    int initDraft(Intent intent);

    long getDraftId();

    boolean recoverDraft();

    void updateForNewDb(long taskId);

    void updateDraft(boolean upload);

    void removeDraft();

    DraftDao getDraftModel();

    String getVideoSavePath();

    String getVideoCoverPath(long taskId);

    EditPrivate getEditPrivate();
}
