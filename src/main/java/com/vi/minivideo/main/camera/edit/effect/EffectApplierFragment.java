/*
 * An edit panel that gives effect code the host EditActivity's draft helper and preview. Both are
 * null when the fragment has no activity.
 */
package com.vi.minivideo.main.camera.edit.effect;

import com.vi.minivideo.main.camera.edit.EditActivity;

import app.draft.edit.DraftEditController;

/**
 * 编辑特效的Fragment的统一父类，方便拿到预览画面
 */
public class EffectApplierFragment extends EditFragment implements EffectApplier {
    @Override
    public DraftEditController getEditDraftController() {
        EditActivity editActivity = getEditActivity();
        return editActivity == null ? null : editActivity.getDraftHelper();
    }

    @Override
    public EffectHolder getEffectHolder() {
        EditActivity editActivity = getEditActivity();
        return editActivity == null ? null : editActivity.getPreview();
    }
}
